/*
 * Drives the login screen: it turns the game's configured login options into wide bar entries and
 * compact icon entries, picks the entry that matches the session's last login type, and keeps a
 * back stack of login screens. Login buttons call login(). It either pushes a sub-screen (email,
 * Facebook) or runs a platform login. The outcome is reported by firing the "Activity_Close"
 * callback with a result code, or by showing a dialog or toast. Back presses go to screenBack(),
 * which lets the EmailViewModel consume them first. Callbacks registered at construction let other
 * code hide back or change the title; onCleared() removes them.
 */
package com.galvano.platform.account.ui.compose.login

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.galvano.platform.Joyple
import com.galvano.platform.account.JoypleDisplayType
import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.JoypleUIInfo
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.compose.login.email.EmailViewModel
import com.galvano.platform.account.ui.compose.model.AuthData
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.utils.MessageUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LoginViewModel(private val emailViewModel: EmailViewModel) : ViewModel() {
    /**
     * Starts with the localized string for the title key; the "TITLE_Text" callback may replace it
     * at runtime.
     */
    private val _titleText =
        MutableStateFlow(
            LanguageDataAdapter.GetInstance().getString("ui_login_login_top_title", "로그인")
        )
    val titleText: StateFlow<String> = _titleText

    /**
     * Set only by processAndSetAuthData; null when the session has no display login type or no
     * entry in either list matches it.
     */
    var recentAuthData: AuthData? = null
        private set

    /**
     * Filled from BAR entries and exposed through the read-only view below, which is the same list
     * object, so callers see refills but get no change notification since it is not a flow.
     */
    private val _authLongDataList: MutableList<AuthData> = arrayListOf()
    val authLongDataList: List<AuthData> = _authLongDataList

    private val _authShortDataList: MutableList<AuthData> = arrayListOf()
    val authShortDataList: List<AuthData> = _authShortDataList

    /**
     * The last element is the screen on top; the stack never drops below the initial Main entry
     * because screenBack only removes when more than one is present.
     */
    private val _screenStack = MutableStateFlow<List<LoginScreen>>(listOf(LoginScreen.Main))
    val screenStack: StateFlow<List<LoginScreen>> = _screenStack

    /**
     * Follows whether the stack holds more than one screen, except that the "Hide_Back" callback
     * can force it to false until the next push or pop recomputes it.
     */
    private val _enableBack = MutableStateFlow(false)
    val enableBack: StateFlow<Boolean> = _enableBack

    fun shouldDisplayLoginGuideText(
        isVisible: Boolean,
        authLongDataList: List<AuthData>,
        authShortDataList: List<AuthData>,
    ): Boolean {
        // True when isVisible is set, or when the passed long list is empty or has fewer than 9
        // entries.
        return isVisible || authLongDataList.isEmpty() || authLongDataList.size < 9
    }

    /**
     * Runs after the field initializers above, which is required: processAndSetAuthData uses both
     * lists, so moving this block above their declarations would touch them before they exist.
     */
    init {
        JoypleGameInfoManager.GetInstance().joypleAuthInfo?.let {
            processAndSetAuthData(it.ui)
        }
        // Both lambdas capture this view model; onCleared unregisters them by the same keys, so a
        // key renamed here must be renamed there too.
        CallbackManager.apply {
            registerCallback("Hide_Back") {
                _enableBack.value = false
            }
            // Non-String payloads are ignored and the current title stays.
            registerCallback("TITLE_Text") {
                if (it is String) {
                    _titleText.value = it
                }
            }
        }
    }

    private fun processAndSetAuthData(uiDataList: List<JoypleUIInfo>) {
        // Clearing first makes each call a full replace, so initializeForPreview can reload the
        // lists without keeping old entries.
        _authLongDataList.clear()
        _authShortDataList.clear()
        // At most the first 8 entries are shown
        uiDataList
            .slice(
                0 until if (uiDataList.count() > 8) {
                    // With 10 entries the range is 0 until 8 (indices 0-7); with 3 the else branch
                    // gives 0 until 3, so slice never reads past the end.
                    8
                } else {
                    uiDataList.count()
                },
            ).forEach {
                // valueOf throws IllegalArgumentException unless loginTypeCode is exactly the name
                // of an AuthType constant, which stops the refill part-way and leaves
                // recentAuthData unchanged.
                val authType = AuthType.valueOf(it.loginTypeCode)
                val displayType = it.displayType
                val data = AuthData(authType, displayType)
                // BAR entries feed the long list and ICON entries the short list, each keeping the
                // configured order.
                when (it.displayType) {
                    JoypleDisplayType.BAR -> _authLongDataList.add(data)
                    JoypleDisplayType.ICON -> _authShortDataList.add(data)
                }
            }
        // Must run after both lists are filled, since the lookup searches them.
        recentAuthData = findRecentAuthData()
    }

    private fun updateEnableBack() {
        // Example: [Main, EmailLogin] gives true; after popping back to [Main] it is false.
        _enableBack.value = _screenStack.value.size > 1
    }

    /**
     * True when the profile lists any service whose type is neither "facebook" nor "guest"; the
     * comparison is exact, so other casing counts as another type. Example: facebook and guest
     * alone give false, adding any third type gives true.
     */
    private fun isFindAnotherAuthType(): Boolean {
        val anotherFacebookType = "FACEBOOK".lowercase()
        val anotherGuestType = "GUEST".lowercase()

        return Profile.getServices().any {
            it.serviceType != anotherFacebookType && it.serviceType != anotherGuestType
        }
    }

    fun initializeForPreview(uiDataList: List<JoypleUIInfo>) {
        processAndSetAuthData(uiDataList)
    }

    /**
     * Searches the long list first, then the short one; an entry matches on equal type, or when
     * both it and the session type are JOYPLE or EMAIL, so a last login via JOYPLE selects an
     * EMAIL entry. The hit is returned as a copy forced to BAR, leaving the list entry unchanged.
     */
    private fun findRecentAuthData(): AuthData? {
        val displayAuthType =
            JoypleSession.getInstance().displayAuthType

        if (displayAuthType == null) {
            return null
        }
        val emailAuthTypes = setOf(AuthType.JOYPLE, AuthType.EMAIL)
        return _authLongDataList.find {
            if (it.authType == displayAuthType) {
                true
            } else {
                emailAuthTypes.contains(it.authType) && emailAuthTypes.contains(displayAuthType)
            }
        }?.copy(displayType = JoypleDisplayType.BAR) ?: _authShortDataList.find {
            if (it.authType == displayAuthType) {
                true
            } else {
                emailAuthTypes.contains(it.authType) && emailAuthTypes.contains(displayAuthType)
            }
        }?.copy(displayType = JoypleDisplayType.BAR)
    }

    override fun onCleared() {
        super.onCleared()
        CallbackManager.apply {
            unregisterCallback("Hide_Back")
            unregisterCallback("TITLE_Text")
        }
    }

    fun login(
        activity: Activity?,
        authType: AuthType,
    ) {
        // EMAIL and FACEBOOK do not log in here; they only push their sub-screen onto the stack.
        // Every other type goes straight to the platform login.
        when (authType) {
            AuthType.EMAIL -> {
                pushMainScreen(LoginScreen.EmailLogin)
            }
            AuthType.FACEBOOK -> {
                pushMainScreen(LoginScreen.FacebookLogin)
            }

            else -> {
                // Success closes with 15010; errors close with 15012, do nothing, or show a toast,
                // depending on the code.
                Joyple.Auth.LoginWithType(activity, authType) {
                    if (it.isSuccess) {
                        CallbackManager.triggerCallback(
                            "Activity_Close",
                            ActivityData(15010, null),
                        )
                    } else {
                        // -562 closes with 15012 and no data, unlike the codes below that attach
                        // error details.
                        if (it.errorCode == -562) {
                            CallbackManager.triggerCallback(
                                "Activity_Close",
                                ActivityData(15012, null),
                            )
                        } else {
                            when (it.errorCode) {
                                -517,
                                -104,
                                -560,
                                -559,
                                -558,
                                -557,
                                -556,
                                -531,
                                -530,
                                -529,
                                -528,
                                -> {
                                    // error_data becomes an empty string when errorData is null,
                                    // so the extra is always present.
                                    val data =
                                        Intent().apply {
                                            putExtra("error_code", it.errorCode)
                                            putExtra("error_msg", it.errorMessage)
                                            putExtra("error_data", it.errorData?.toString() ?: "")
                                        }
                                    CallbackManager.triggerCallback(
                                        "Activity_Close",
                                        ActivityData(15012, data),
                                    )
                                }

                                -501 -> {}

                                -127, -222, -221 -> {
                                    // -501 above gives no close and no toast. For these three
                                    // codes the game setting decides: with the revoke/withdrawal
                                    // UI disabled the activity closes with error details,
                                    // otherwise only a toast appears and the login screen stays
                                    // open.
                                    if (!JoypleGameInfoManager.GetInstance().isEnableRevokeWithdrawalUI) {
                                        val data =
                                            Intent().apply {
                                                putExtra("error_code", it.errorCode)
                                                putExtra("error_msg", it.errorMessage)
                                                putExtra("error_data", it.errorData?.toString() ?: "")
                                            }
                                        CallbackManager.triggerCallback(
                                            "Activity_Close",
                                            ActivityData(15012, data),
                                        )
                                    } else {
                                        MessageUtils.showErrorToast(activity, it.errorCode)
                                    }
                                }
                                else -> MessageUtils.showErrorToast(activity, it.errorCode)
                            }
                        }
                    }
                }
            }
        }
    }

    fun loginWithFacebook(activity: Activity?) {
        // Returns before any login, since the dialogs below need a non-null activity.
        if (activity == null) return
        Joyple.Auth.LoginWithType(activity, AuthType.FACEBOOK) {
            if (it.isSuccess) {
                // Another linked service shows a dialog that back cannot dismiss, whose confirm
                // closes with 15010; otherwise the activity closes at once with 15021.
                if (isFindAnotherAuthType()) {
                    JoypleDialog.Builder(activity)
                        .setAllowBackPress(false)
                        .setTitle(
                            LanguageDataAdapter.GetInstance().getLocalizeString(
                                "facebook_sign_in_termination_already_another_facebook_link_title",
                            ),
                        )
                        .setMainContent(
                            LanguageDataAdapter.GetInstance().getLocalizeString(
                                "facebook_sign_in_termination_already_another_facebook_link_message",
                            ),
                        )
                        .setPositiveButton(
                            LanguageDataAdapter.GetInstance().getLocalizeString("facebook_registration_confirm"),
                        ) { _, _ ->
                            CallbackManager.triggerCallback(
                                "Activity_Close",
                                ActivityData(15010, null),
                            )
                        }.create().show()
                } else {
                    CallbackManager.triggerCallback(
                        "Activity_Close",
                        ActivityData(15021, null),
                    )
                }
            } else {
                when (it.errorCode) {
                    -151 -> {
                        // The confirm button does nothing beyond closing the dialog, so the login
                        // screen stays open.
                        JoypleDialog.Builder(activity)
                            .setTitle(
                                LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_not_connected_title"),
                            )
                            .setMainContent(
                                LanguageDataAdapter.GetInstance()
                                    .getLocalizeString("facebook_sign_in_termination_not_connected_message"),
                            )
                            .setPositiveButton(
                                LanguageDataAdapter.GetInstance().getLocalizeString("facebook_registration_confirm"),
                            ) { _, _ ->
                            }.create().show()
                    }
                    -562 -> {
                        CallbackManager.triggerCallback(
                            "Activity_Close",
                            ActivityData(15012, null),
                        )
                    }
                    -501 -> {}
                    else -> MessageUtils.showErrorToast(activity, it.errorCode)
                }
            }
        }
    }

    fun pushMainScreen(screen: LoginScreen) {
        // Assigning a new list (value + screen) rather than mutating is what makes the StateFlow
        // emit.
        _screenStack.value += screen
        updateEnableBack()
    }

    fun screenBack() {
        // The email view model gets first claim on back; true means it consumed the press.
        if (emailViewModel.screenBack()) return
        // Leaves the login with 15012; this also happens when "Hide_Back" cleared the flag while
        // sub-screens remain stacked.
        if (!enableBack.value) {
            CallbackManager.triggerCallback("Activity_Close", ActivityData(15012, null))
            return
        }

        if (_screenStack.value.size > 1) {
            _screenStack.value = _screenStack.value.dropLast(1)
        }
        updateEnableBack()
    }
}
