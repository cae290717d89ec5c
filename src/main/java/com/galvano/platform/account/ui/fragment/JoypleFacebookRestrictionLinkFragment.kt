/*
 * Lists the sign-in providers that the game config enables and lets the user link one of them to
 * the current account. In onCreateView, one button row per configured provider is inflated into
 * _addLayout, and then setTheme colors the scroll view and the link text. A tap checks
 * flagStartSync. EMAIL opens the enroll fragment at once, while the other types go through
 * requestThirdPartyConnect. That method links the service, refreshes the profile and, on success,
 * shows a dialog whose button sets result 15010 and finishes. The tap flag is released on every
 * path through onClickListener and the link callback.
 */
package com.galvano.platform.account.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.galvano.platform.Joyple
import com.galvano.platform.R
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.account.ui.custom.LockableScrollView
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog

class JoypleFacebookRestrictionLinkFragment(
    joypleMainActivity2: JoypleActivity
) : BaseFragment(
    joypleMainActivity2,
    FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK,
    JR.layout("fragment_joyple_facebook_restriction_link")
) {
    /**
     * These views are kept as fields because setTheme and addConnectLayout use them after
     * onCreateView has found them.
     */
    private var _scrollView: LockableScrollView? = null
    private var _linkText: LocalTextView? = null
    private var _addLayout: LinearLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A null rootView ends the fragment, and the field lookups below are skipped.
        if (rootView == null) {
            finish()
            return null
        }

        _scrollView =
            rootView?.findViewById<LockableScrollView>(JR.id("joyple_restriction_link_scroll"))
        _addLayout =
            rootView?.findViewById<LinearLayout>(JR.id("joyple_restriction_add_layout"))
        _linkText =
            rootView?.findViewById<LocalTextView>(JR.id("joyple_restriction_account_link_text"))

        val googleBtnText = rootView?.findViewById<LocalTextView>(JR.id("joyple_link_google"))
        val appleBtnText = rootView?.findViewById<LocalTextView>(JR.id("joyple_link_apple"))
        val emailBtnText = rootView?.findViewById<LocalTextView>(JR.id("joyple_link_email"))

        googleBtnText?.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_google")
        )
        appleBtnText?.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_apple")
        )
        emailBtnText?.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_email")
        )
        // _linkText gets its text here and its color later in setTheme.
        _linkText?.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_link_account_message")
        )

        _scrollView?.setScrollingEnabled(true)

        // Adds one button per configured entry, in config order. AuthType.valueOf maps a
        // loginTypeCode that it does not list to GUEST. Types with no case in addConnectLayout add
        // nothing.
        for (ui in JoypleGameInfoManager.GetInstance().authProviders) {
            addConnectLayout(AuthType.valueOf(ui.loginTypeCode))
        }

        // setTheme runs last because it colors _scrollView and _linkText, which must already be
        // assigned.
        setTheme()
        return rootView
    }

    /**
     * Builds one button from joyple_connect_item for the given type, styles it per provider and
     * appends it to _addLayout. A type with no case returns before anything is added, so no
     * listener or view is left behind.
     */
    private fun addConnectLayout(type: AuthType) {
        // With a null parent, the item root's layout_* attributes are ignored, and addView later
        // applies the container's default params.
        val btn = layoutInflater.inflate(JR.layout("joyple_connect_item"), null)
        // The !! on each lookup throws if the item layout lacks that id. All four views are needed
        // by the styling below.
        val layout: RelativeLayout = btn.findViewById<RelativeLayout>(JR.id("joyple_connect_layout"))!!
        val img: ImageView = btn.findViewById<ImageView>(JR.id("joyple_connect_img"))!!
        val text: LocalTextView = btn.findViewById<LocalTextView>(JR.id("joyple_connect_text"))!!
        val buttonLayout: RelativeLayout = btn.findViewById<RelativeLayout>(JR.id("joyple_connect_btn"))!!

        // Only GOOGLE and APPLE set a text color. Every other type keeps the color defined in the
        // item layout.
        when (type) {
            AuthType.GOOGLE -> {
                layout.setBackgroundResource(R.drawable.joyple_google_btn)
                img.setBackgroundResource(R.drawable.logo_google)
                text.setTextColor(ContextCompat.getColor(joypleActivity, R.color.JoypleGoogleTextColor))
                text.text =
                    LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_google")
            }

            AuthType.APPLE -> {
                layout.setBackgroundResource(R.drawable.joyple_apple_btn)
                img.setBackgroundResource(R.drawable.logo_apple)
                text.setTextColor(ContextCompat.getColor(joypleActivity, R.color.Black))
                text.text =
                    LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_apple")
            }

            AuthType.EMAIL -> {
                layout.setBackgroundResource(R.drawable.joyple_email_btn)
                img.setBackgroundResource(R.drawable.logo_email)
                text.text =
                    LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_email")
            }

            AuthType.LINE -> {
                layout.setBackgroundResource(R.drawable.joyple_line_btn)
                img.setBackgroundResource(R.drawable.logo_line_divider)
                text.text =
                    LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_line")
            }

            AuthType.X -> {
                layout.setBackgroundResource(R.drawable.joyple_x_btn)
                img.setBackgroundResource(R.drawable.logo_x)
                text.text =
                    LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_x")
            }

            AuthType.DISCORD -> {
                layout.setBackgroundResource(R.drawable.joyple_discord_btn)
                img.setBackgroundResource(R.drawable.logo_discord)
                text.text =
                    LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_discord")
            }

            AuthType.CRUNCHYROLL -> {
                layout.setBackgroundResource(R.drawable.joyple_crunchyroll_btn)
                img.setBackgroundResource(R.drawable.logo_crunchyroll)
                // Unlike the other cases, this one uses getString with an English fallback for
                // when the key has no localized value.
                text.text =
                    LanguageDataAdapter.GetInstance()
                        .getString("ui_profile_sign_in_crunchyroll", "Sign in with Crunchyroll")
            }

            AuthType.VTC -> {
                layout.setBackgroundResource(R.drawable.joyple_vtc_btn)
                img.setBackgroundResource(R.drawable.logo_vtc)
                // This label is a fixed literal and is not localized.
                text.text = "Sign in with GoPlayID"
            }
            else -> return
        }

        // The listener is attached to the inner joyple_connect_btn, not to the whole item, so only
        // that area responds.
        buttonLayout.setOnClickListener { onClickListener(type) }
        // If _addLayout was not found, the button is built and then discarded without being shown.
        _addLayout?.addView(btn)
    }

    private fun onClickListener(type: AuthType) {
        // Holds the tap flag for the duration of the action; a false result drops the tap.
        if (!flagStartSync())
            return
        when (type) {
            // Email linking goes through the enroll screen instead of a service call, so no
            // network callback is involved here.
            AuthType.EMAIL -> {
                fragmentSwitch(
                    JoypleRegisterNEnrollFragment(
                        joypleActivity, FragmentType.JOYPLE_ENROLL
                    )
                )
                // Released right after the switch because this path has no async callback to
                // release it later.
                flagEndSync()
            }
            else -> requestThirdPartyConnect(type)
        }
    }

    private fun requestThirdPartyConnect(type: AuthType) {
        // The callback releases the flag before it inspects the result, so a failed link still
        // lets the user tap another provider.
        Joyple.Auth.LinkServiceWithAuthType(joypleActivity, type) { result ->
            joypleActivity.flagEndSync()

            if (!result.isSuccess) {
                // Error codes -121 and -122 share one non-dismissable-by-back dialog, and its
                // button only closes the dialog.
                when (result.errorCode) {
                    -122,
                    -121 -> {
                        JoypleDialog.Builder(joypleActivity)
                            .setAllowBackPress(false)
                            .setTitle(
                                LanguageDataAdapter.GetInstance()
                                    .getLocalizeString("facebook_sign_in_termination_already_another_link_title")
                            )
                            .setMainContent(
                                LanguageDataAdapter.GetInstance()
                                    .getLocalizeString("facebook_sign_in_termination_already_another_link_message")
                            )
                            .setPositiveButton(
                                LanguageDataAdapter.GetInstance()
                                    .getLocalizeString("facebook_registration_confirm")
                            ) { _, _ -> }
                            .create().show()
                    }
                }
                // Every other failure code returns without any message.
                return@LinkServiceWithAuthType
            }

            // After a successful link, the profile is requested again before the completion dialog
            // is shown.
            Joyple.User.RequestProfile(joypleActivity) { result ->
                if (!result.isSuccess) {
                    // If the profile refresh fails, nothing is shown and the screen stays open,
                    // even though the link call itself succeeded.
                    return@RequestProfile
                }

                JoypleDialog.Builder(joypleActivity)
                    .setTitle(
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("facebook_sign_in_termination_link_complete_title")
                    )
                    .setMainContent(
                        LanguageDataAdapter.GetInstance()
                            .getLocalizeString("facebook_sign_in_termination_link_complete_message")
                    )
                    .setPositiveButton(
                        LanguageDataAdapter.GetInstance().getLocalizeString("facebook_registration_confirm")
                    ) { _, _ ->
                        setResult(15010)
                        // This is the same result code and finish that the restriction fragment
                        // uses when another service is already linked.
                        finish()
                    }
                    .create().show()
            }
        }
    }

    private fun setTheme() {
        // With no joypleAuthInfo the DARK theme is used; otherwise the theme comes from that info.
        val colors =
            if (JoypleGameInfoManager.GetInstance().joypleAuthInfo == null)
                JoypleThemeType.getThemeColors(JoypleThemeType.DARK, joypleActivity)
            else JoypleThemeType.getThemeColors(
                JoypleGameInfoManager.GetInstance().joypleAuthInfo.theme,
                joypleActivity
            )

        // Only the scroll view background and the link text are recolored. The provider buttons
        // keep their drawable and text colors.
        _scrollView?.setBackgroundColor(colors.bgColor)
        _linkText?.setTextColor(colors.textColor)
    }
}
