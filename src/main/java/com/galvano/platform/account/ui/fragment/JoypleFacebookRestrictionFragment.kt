/*
 * Shows a notice about Facebook sign-in and lets the user sign in with Facebook from it. A tap on
 * the Facebook layout calls requestLogin, which passes AuthType.FACEBOOK to
 * Joyple.Auth.LoginWithType. A failed login shows either a "not connected" dialog or an error
 * toast. A successful login then calls isFindAnotherAuthType, which reads Profile.services. If
 * another linked service is found, a dialog sets result 15010 and closes the screen. Otherwise the
 * user moves on to JoypleFacebookRestrictionLinkFragment.
 */
package com.galvano.platform.account.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.galvano.platform.Joyple
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.utils.MessageUtils

/**
 * Built from the host activity, this fragment's FragmentType and a layout resource that JR looks
 * up by its name.
 */
class JoypleFacebookRestrictionFragment(
    joypleActivity: JoypleActivity
) : BaseFragment(
    joypleActivity,
    FragmentType.JOYPLE_FACEBOOK_RESTRICTION,
    JR.layout("fragment_joyple_facebook_restriction")
) {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When the base call leaves rootView null, the fragment finishes and returns no view, so
        // none of the lookups or listeners below run.
        if (rootView == null) {
            finish()
            return null
        }
        // Each lookup is nullable and every later use goes through ?., so a missing id leaves that
        // element unset instead of throwing.
        val joypleLoginFBLayout =
            rootView?.findViewById<RelativeLayout?>(JR.id("joyple_login_facebook_layout"))
        val joypleRestrictionAccountTitle =
            rootView?.findViewById<LocalTextView?>(JR.id("joyple_restriction_account_title"))
        val joypleRestrictionAccountMessage =
            rootView?.findViewById<LocalTextView?>(JR.id("joyple_restriction_account_message"))
        val joypleFacebookSignInBtn =
            rootView?.findViewById<LocalTextView?>(JR.id("joyple_sign_in_facebook"))

        joypleRestrictionAccountTitle?.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_message")
        )
        joypleRestrictionAccountMessage?.setLocalText(
            LanguageDataAdapter.GetInstance()
                .getLocalizeString("facebook_sign_in_termination_link_after_login")
        )
        joypleFacebookSignInBtn?.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_facebook")
        )

        joypleLoginFBLayout?.setOnClickListener {
            // When flagStartSync returns false the tap is dropped; when it returns true the flag
            // stays held until the login callback releases it.
            if (!flagStartSync())
                return@setOnClickListener
            requestLogin()
        }

        return rootView
    }

    // True when the profile has a linked service other than Facebook or guest.
    private fun isFindAnotherAuthType(): Boolean {
        // Both constants lowercase to "facebook" and "guest". The comparison is case-sensitive, so
        // a serviceType of "FACEBOOK" would count as another service.
        val facebook = "FACEBOOK".lowercase()
        val guest = "GUEST".lowercase()
        // Example: ["facebook", "google"] gives true; ["facebook", "guest"] gives false; an empty
        // list gives false.
        return Profile.services.any { service -> service.serviceType != facebook && service.serviceType != guest }
    }

    private fun requestLogin() {
        Joyple.Auth.LoginWithType(
            joypleActivity,
            AuthType.FACEBOOK
        ) { result ->
            joypleActivity.flagEndSync()
            // flagEndSync runs first in the callback, so the tap flag is released on every outcome
            // before any dialog or fragment switch.
            if (!result.isSuccess) {
                // For error -151 only an informational dialog appears; its button does nothing, so
                // the user stays here and can tap again.
                if (result.errorCode == -151) {
                    JoypleDialog.Builder(activity)
                        .setTitle(
                            LanguageDataAdapter.GetInstance()
                                .getLocalizeString("facebook_sign_in_termination_not_connected_title")
                        )
                        .setMainContent(
                            LanguageDataAdapter.GetInstance()
                                .getLocalizeString("facebook_sign_in_termination_not_connected_message")
                        )
                        .setPositiveButton(
                            LanguageDataAdapter.GetInstance().getLocalizeString("facebook_registration_confirm")
                        ) { _, _ -> }
                        .create().show()
                    return@LoginWithType
                }
                // Any other failure shows a toast that carries the numeric error code.
                MessageUtils.showErrorToast(
                    activity,
                    LanguageDataAdapter.GetInstance().getLocalizeString("joyple_alert_server_status"),
                    result.errorCode
                )
                return@LoginWithType
            }

            // This check runs only after a successful login, so it reads the services on the
            // profile that just signed in.
            if (isFindAnotherAuthType()) {
                // Back press is disabled, so the only way out is the button, which sets result
                // 15010 and finishes the activity.
                JoypleDialog.Builder(activity)
                    .setAllowBackPress(false)
                    .setTitle(
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("facebook_sign_in_termination_already_another_facebook_link_title")
                    )
                    .setMainContent(
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("facebook_sign_in_termination_already_another_facebook_link_message")
                    )
                    .setPositiveButton(
                        LanguageDataAdapter.GetInstance().getLocalizeString("facebook_registration_confirm")
                    ) { _, _ ->
                        setResult(15010)
                        finish()
                    }
                    .create().show()
                return@LoginWithType
            }

            // With no other linked service, the user is sent to the screen for linking a
            // replacement account.
            fragmentSwitch(
                JoypleFacebookRestrictionLinkFragment(
                    joypleActivity
                )
            )
        }
    }
}
