/*
 * Builds the account settings screen: the user key with a copy link, a delete-account link, a
 * change-password link for email accounts, and the login providers split into a linked list and a
 * not-yet-linked list. onCreateView binds the views and calls viewInit, which sets texts and
 * listeners, rebuilds the provider rows through setAccountsInfo and addConnectLayout, then applies
 * colours in setTheme. Tapping an unlinked row opens email enrolment or calls
 * requestThirdPartyConnect; a successful link refreshes the profile and rebuilds the rows, and a
 * failure goes to checkError. checkError and showLinkDialog can close the screen with result code
 * 15019 or 15009. Click handlers first pass the flagStartSync gate, and a rejected start drops the
 * tap.
 */
package com.galvano.platform.account.ui.fragment

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.galvano.platform.Joyple
import com.galvano.platform.R
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.common.ThemeColors
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.account.ui.custom.LockableScrollView
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils

import org.json.JSONObject

class JoypleAccountSettingFragment(joypleActivity: JoypleActivity, fragmentType: FragmentType) :
    BaseFragment(joypleActivity, fragmentType, JR.layout("fragment_joyple_account_settings")) {

    /**
     * Resolved once at construction from the auth info theme, falling back to DARK when no theme
     * is set. Only the touch listener reads this copy; setTheme resolves its own.
     */
    private val theme: ThemeColors =
        JoypleThemeType.getThemeColors(JoypleGameInfoManager.GetInstance().joypleAuthInfo?.theme ?: JoypleThemeType.DARK, this.joypleActivity)

    private var _txtUserKey: LocalTextView? = null
    private var _txtUserKeyCopy: LocalTextView? = null
    private var _txtChangePassword: LocalTextView? = null
    private var _txtDelete: LocalTextView? = null
    private var _btnUserkeyCopy: RelativeLayout? = null
    private var _btnDelete: RelativeLayout? = null
    private var _scrollView: LockableScrollView? = null
    private var _layoutConnect: LinearLayout? = null
    private var _layoutAdd: LinearLayout? = null
    private var _isSettingFacebook = false

    /**
     * Address of the linked email account, set by addConnectLayout when the email row is linked
     * and passed to JoypleChangePasswordFragment. It stays empty when no email account is linked.
     */
    private var _emailAccount = ""

    private var _layoutConnectGoogle: RelativeLayout? = null
    private var _layoutConnectFacebook: RelativeLayout? = null
    private var _layoutConnectApple: RelativeLayout? = null
    private var _layoutConnectVTC: RelativeLayout? = null
    private var _layoutConnectLine: RelativeLayout? = null
    private var _layoutConnectX: RelativeLayout? = null
    private var _layoutConnectDiscord: RelativeLayout? = null
    private var _layoutConnectEmail: RelativeLayout? = null

    private var _layoutAddGoogle: RelativeLayout? = null
    private var _layoutAddApple: RelativeLayout? = null
    private var _layoutAddVTC: RelativeLayout? = null
    private var _layoutAddLine: RelativeLayout? = null
    private var _layoutAddX: RelativeLayout? = null
    private var _layoutAddDiscord: RelativeLayout? = null
    private var _layoutAddEmail: RelativeLayout? = null

    private var _btnAddGoogle: RelativeLayout? = null
    private var _btnAddApple: RelativeLayout? = null
    private var _btnAddVTC: RelativeLayout? = null
    private var _btnAddLine: RelativeLayout? = null
    private var _btnAddX: RelativeLayout? = null
    private var _btnAddDiscord: RelativeLayout? = null
    private var _btnAddEmail: RelativeLayout? = null

    private var _txtConnectGoogleAccount: LocalTextView? = null
    private var _txtConnectFacebookAccount: LocalTextView? = null
    private var _txtConnectAppleAccount: LocalTextView? = null
    private var _txtConnectVTCAccount: LocalTextView? = null
    private var _txtConnectLineAccount: LocalTextView? = null
    private var _txtConnectXAccount: LocalTextView? = null
    private var _txtConnectDiscordAccount: LocalTextView? = null
    private var _txtConnectEmailAccount: LocalTextView? = null

    private var _txtAccountSettingNumLab: LocalTextView? = null
    private var _txtAccountSettingAddLab: LocalTextView? = null
    private var _txtAccountSettingConnectLab: LocalTextView? = null
    private var _viewAccountSettingDivider: View? = null

    /**
     * Gives press feedback by tinting the matching text: policyRequiredTextColor on ACTION_DOWN,
     * back to textColor on ACTION_UP or ACTION_CANCEL. Any other action returns at once and leaves
     * the colour as it is.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val _onTouchListener = View.OnTouchListener { v, e ->
        val color: Int
        when (e.action) {
            MotionEvent.ACTION_DOWN -> color = theme.policyRequiredTextColor
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> color =
                theme.textColor
            else -> return@OnTouchListener false
        }
        val id = v.id
        // The touched view is matched by id. For the copy and delete buttons the tinted view is
        // their inner text. The change-password link is both the touched view and the tinted text.
        if (_btnUserkeyCopy != null && id == _btnUserkeyCopy!!.id) {
            _txtUserKeyCopy?.setTextColor(color)
        } else if (_btnDelete != null && id == _btnDelete!!.id) {
            _txtDelete?.setTextColor(color)
        } else if (_txtChangePassword != null && id == _txtChangePassword!!.id) {
            _txtChangePassword?.setTextColor(color)
        }
        // Always returns false so the event is not consumed and the click listener still fires.
        false
    }

    /**
     * Shared by the copy, delete and change-password controls, and told apart by view id, like the
     * touch listener.
     */
    private val _onClickListener = View.OnClickListener { v ->
        if (!flagStartSync()) {
            return@OnClickListener
        }
        val id = v.id
        // Copies Profile.loginUserKey as plain text under a fixed clip label, then shows the
        // localized copy toast.
        if (_btnUserkeyCopy != null && id == _btnUserkeyCopy!!.id) {
            (activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                ClipData.newPlainText("Joyple UserKey Copy", Profile.loginUserKey)
            )
            MessageUtils.toast(
                activity,
                LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_copy"),
                true
            )
            // Only the copy branch ends the sync here, because it stays on this screen. The other
            // two branches move to another fragment instead.
            flagEndSync()
        } else if (_btnDelete != null && id == _btnDelete!!.id) {
            fragmentSwitch(JoypleDeleteAccountFragment(joypleActivity))
        } else if (_txtChangePassword != null && id == _txtChangePassword!!.id) {
            // Passes the stored email address. It is empty unless addConnectLayout saw a linked
            // email service.
            fragmentSwitch(JoypleChangePasswordFragment(joypleActivity, _emailAccount))
        }
    }

    /**
     * Inflates one provider row with no parent, styles it for authType, and appends it to either
     * the linked or the unlinked container. Rows are added in call order, so setAccountsInfo's
     * provider order becomes the on-screen order.
     */
    private fun addConnectLayout(authType: AuthType) {
        val inflater = layoutInflater
        // Inflated with a null parent. The row is attached later with addView, and only when the
        // type is supported.
        val v = inflater.inflate(JR.layout("joyple_connect_item"), null)
        val layout = v.findViewById<RelativeLayout>(JR.id("joyple_connect_layout"))!!
        val img = v.findViewById<ImageView>(JR.id("joyple_connect_img"))!!
        val text = v.findViewById<LocalTextView>(JR.id("joyple_connect_text"))!!
        val btn = v.findViewById<RelativeLayout>(JR.id("joyple_connect_btn"))!!
        val joypleService = Profile.getServices(authType.loginType)
        // A provider counts as linked only when its service exists and isConnected equals 1. A
        // missing service counts as unlinked.
        val isConnected = joypleService != null && joypleService.isConnected == 1
        val accountId = if (joypleService != null) joypleService.serviceId else ""
        var accountText = accountId ?: "" // nullable String이니까 null-safe 처리
        // Both a null and an empty serviceId fall back to the localized no-info text. For example,
        // a linked service with serviceId "" shows "ui_profile_no_info" in place of an id.
        if (accountText == "") {
            accountText = LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_no_info")
        }
        // Each listed type sets its own background, logo and sign-in label. Any other type, GUEST
        // included, returns before a row is added, so it gets no row.
        when (authType) {
            AuthType.GOOGLE -> {
                layout.setBackgroundResource(R.drawable.joyple_google_btn)
                img.setBackgroundResource(R.drawable.logo_google)
                // Only the Google and Apple rows override the text colour. The other rows keep the
                // colour from the row layout.
                text.setTextColor(ContextCompat.getColor(joypleActivity, R.color.JoypleGoogleTextColor))
                text.text =
                    LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_google")
            }

            AuthType.FACEBOOK -> {
                layout.setBackgroundResource(R.drawable.joyple_facebook_btn)
                img.setBackgroundResource(R.drawable.logo_facebook)
                text.text =
                    LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_facebook")
            }

            AuthType.APPLE -> {
                layout.setBackgroundResource(R.drawable.joyple_apple_btn)
                img.setBackgroundResource(R.drawable.logo_apple)
                text.setTextColor(ContextCompat.getColor(joypleActivity, R.color.Black))
                text.text =
                    LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_apple")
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
                // Unlike its siblings, this uses getString with an English fallback for the label.
                text.text =
                    LanguageDataAdapter.GetInstance().getString("ui_profile_sign_in_crunchyroll", "Sign in with Crunchyroll")
            }

            AuthType.VTC -> {
                layout.setBackgroundResource(R.drawable.joyple_vtc_btn)
                img.setBackgroundResource(R.drawable.logo_vtc)
                // This label is a fixed English string and is not looked up in
                // LanguageDataAdapter.
                text.text = "Sign in with GoPlayID"
            }

            AuthType.EMAIL -> {
                layout.setBackgroundResource(R.drawable.joyple_email_btn)
                img.setBackgroundResource(R.drawable.logo_email)
                text.text =
                    LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_email")
                // A linked email account reveals the change-password link and records the address.
                // viewInit hides the link beforehand, so it shows only when this branch runs.
                if (isConnected) {
                    _txtChangePassword?.visibility = View.VISIBLE
                    _emailAccount = accountText
                }
            }

            else -> return
        }

        // For a linked row the sign-in label is replaced by the account text, and the row goes
        // into the linked list with no click handler.
        if (isConnected) {
            text.text = accountText
            _layoutConnect?.addView(v)
        } else {
            // An unlinked Facebook row is styled but never added, so Facebook cannot be newly
            // linked from this screen.
            if (authType == AuthType.FACEBOOK) {
                return
            }

            _layoutAdd?.addView(v)
            // Only unlinked rows get a click handler, and it uses the same flagStartSync gate as
            // the fixed controls.
            btn.setOnClickListener { view: View? ->
                if (!flagStartSync()) {
                    return@setOnClickListener
                }
                when (authType) {
                    // Email linking goes through the enrol form. Every other supported type calls
                    // requestThirdPartyConnect, which ends the sync in its callback.
                    AuthType.EMAIL -> fragmentSwitch(
                        JoypleRegisterNEnrollFragment(
                            joypleActivity, FragmentType.JOYPLE_ENROLL
                        )
                    )

                    else -> requestThirdPartyConnect(authType)
                }
            }
        }
    }

    /**
     * Turns a failed link result into UI feedback chosen by error code. Codes -122 and -121 take
     * one of three paths, chosen by the isUIAccountLinkByDuplicate and isEnableDuplicate flags.
     */
    private fun checkError(result: JoypleResult<Void>) {
        when (result.errorCode) {
            // no message is shown for this code
            -501 -> {}

            -122, -121 -> if (!JoypleGameInfoManager.GetInstance()
                    .isUIAccountLinkByDuplicate()
            ) {
                // With the duplicate UI disabled, the code and message are returned in an "error"
                // bundle under result code 15019 and the screen closes.
                val intent = Intent()
                val bundle = Bundle()
                bundle.putInt("errorCode", result.errorCode)
                bundle.putString("errorMsg", result.errorMessage)
                intent.putExtra("error", bundle)
                setResult(15019, intent)
                finish()
            } else if (!JoypleGameInfoManager.GetInstance().isEnableDuplicate()) {
                JoypleDialog.Builder(activity).setTitle(
                    LanguageDataAdapter.GetInstance()
                        .getLocalizeString("alert_duplication_account_head_label_title")
                ).setMainContent(
                    LanguageDataAdapter.GetInstance()
                        .getLocalizeString("errorui_account_connected_label_title")
                ).create().show()
            } else {
                // With both flags on, the account is verified, and only a verified result whose
                // dup_type is 2 opens the link dialog. Any other dup_type on success shows
                // nothing.
                Joyple.Auth.RequestVerifyAccount(
                    joypleActivity
                ) { result ->
                    if (result.isSuccess) {
                        // A null content reads as dup_type 0 through the elvis fallback, so no
                        // dialog is shown.
                        val content = result.content as JSONObject?
                        if ((content?.optInt("dup_type") ?: 0) == 2) {
                            showLinkDialog(result.content as JSONObject?)
                        }
                    } else if (result.errorCode == -699) {
                        JoypleDialog.Builder(activity).setTitle(
                            LanguageDataAdapter.GetInstance()
                                .getLocalizeString("alert_duplication_account_head_label_title")
                        ).setMainContent(
                            LanguageDataAdapter.GetInstance()
                                .getLocalizeString("facebook_sign_in_termination_already_another_link_title")
                        ).create().show()
                    } else {
                        // A verification failure other than -699 shows the generic server-status
                        // toast with its error code, like the outer else branch.
                        MessageUtils.showErrorToast(
                            joypleActivity,
                            LanguageDataAdapter.GetInstance()
                                .getLocalizeString("joyple_alert_server_status"),
                            result.errorCode
                        )
                    }
                }
            }

            else -> MessageUtils.showErrorToast(
                joypleActivity,
                LanguageDataAdapter.GetInstance().getLocalizeString("joyple_alert_server_status"),
                result.errorCode
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The base class sets rootView. If it is still null, the screen finishes and returns no
        // view.
        super.onCreateView(inflater, container, savedInstanceState)
        if (null == rootView) {
            finish()
            return null
        }

        // All lookups use JR ids. A missing id leaves the field null, and later uses go through
        // safe calls.
        _scrollView = rootView?.findViewById(JR.id("joyple_account_setting_scroll"))
        _txtUserKey = rootView?.findViewById(JR.id("joyple_account_setting_userkey"))
        _txtUserKeyCopy = rootView?.findViewById(JR.id("joyple_account_setting_userkey_text"))
        _txtDelete = rootView?.findViewById(JR.id("joyple_account_setting_delete_text"))
        _txtChangePassword = rootView?.findViewById(JR.id("joyple_account_connect_email_change_pwd"))
        _btnUserkeyCopy = rootView?.findViewById(JR.id("joyple_account_setting_userkey_copy_btn"))
        _btnDelete = rootView?.findViewById(JR.id("joyple_account_setting_delete_btn"))
        _layoutConnect = rootView?.findViewById(JR.id("joyple_account_setting_connect_layout"))
        _layoutAdd = rootView?.findViewById(JR.id("joyple_account_setting_add_layout"))

        // Account List : Connect
        _layoutConnectGoogle = rootView?.findViewById(JR.id("joyple_account_connect_google_layout"))
        _layoutConnectFacebook =
            rootView?.findViewById(JR.id("joyple_account_connect_facebook_layout"))
        _layoutConnectApple = rootView?.findViewById(JR.id("joyple_account_connect_apple_layout"))
        _layoutConnectVTC =
            rootView?.findViewById(JR.id("joyple_account_connect_vtc_layout"))
        _layoutConnectLine =
            rootView?.findViewById(JR.id("joyple_account_connect_line_layout"))
        _layoutConnectX =
            rootView?.findViewById(JR.id("joyple_account_connect_x_layout"))
        _layoutConnectDiscord =
            rootView?.findViewById(JR.id("joyple_account_connect_discord_layout"))
        _layoutConnectEmail =
            rootView?.findViewById(JR.id("joyple_account_connect_email_layout"))

        // Account List : Add
        _layoutAddGoogle = rootView?.findViewById(JR.id("joyple_account_add_google_layout"))
        _layoutAddApple = rootView?.findViewById(JR.id("joyple_account_add_apple_layout"))
        _layoutAddVTC =
            rootView?.findViewById(JR.id("joyple_account_add_vtc_layout"))
        _layoutAddLine = rootView?.findViewById(JR.id("joyple_account_add_line_layout"))
        _layoutAddX = rootView?.findViewById(JR.id("joyple_account_add_x_layout"))
        _layoutAddDiscord =
            rootView?.findViewById(JR.id("joyple_account_add_discord_layout"))
        _layoutAddEmail = rootView?.findViewById(JR.id("joyple_account_add_email_layout"))

        // Account List : btn
        _btnAddGoogle = rootView?.findViewById(JR.id("joyple_account_add_google_btn"))
        _btnAddApple = rootView?.findViewById(JR.id("joyple_account_add_apple_btn"))
        _btnAddVTC =
            rootView?.findViewById(JR.id("joyple_account_add_vtc_btn"))
        _btnAddLine = rootView?.findViewById(JR.id("joyple_account_add_line_btn"))
        _btnAddX = rootView?.findViewById(JR.id("joyple_account_add_x_btn"))
        _btnAddDiscord =
            rootView?.findViewById(JR.id("joyple_account_add_discord_btn"))
        _btnAddEmail =
            rootView?.findViewById(JR.id("joyple_account_add_email_btn"))

        // Account List : Account
        _txtConnectGoogleAccount =
            rootView?.findViewById(JR.id("joyple_account_connect_google_account"))
        _txtConnectFacebookAccount =
            rootView?.findViewById(JR.id("joyple_account_connect_facebook_account"))
        _txtConnectAppleAccount =
            rootView?.findViewById(JR.id("joyple_account_connect_apple_account"))
        _txtConnectVTCAccount =
            rootView?.findViewById(JR.id("joyple_account_connect_vtc_account"))
        _txtConnectLineAccount =
            rootView?.findViewById(JR.id("joyple_account_connect_line_account"))
        _txtConnectXAccount =
            rootView?.findViewById(JR.id("joyple_account_connect_x_account"))
        _txtConnectDiscordAccount =
            rootView?.findViewById(JR.id("joyple_account_connect_discord_account"))
        _txtConnectEmailAccount =
            rootView?.findViewById(JR.id("joyple_account_connect_email_account"))

        _txtAccountSettingNumLab =
            rootView?.findViewById(JR.id("joyple_account_setting_number_label"))
        _txtAccountSettingAddLab =
            rootView?.findViewById(JR.id("joyple_account_setting_add_label"))
        _txtAccountSettingConnectLab =
            rootView?.findViewById(JR.id("joyple_account_setting_connect_label"))
        _viewAccountSettingDivider =
            rootView?.findViewById(JR.id("joyple_account_setting_line"))

        // Must run after every field above is bound, because viewInit wires listeners onto these
        // views and fills _layoutConnect and _layoutAdd.
        viewInit()

        return rootView
    }

    /**
     * Starts linking loginType and handles the callback. The start gate was taken by the row's
     * click handler.
     */
    private fun requestThirdPartyConnect(loginType: AuthType) {
        Joyple.Auth.LinkServiceWithAuthType(
            joypleActivity, loginType
        ) { result ->
            flagEndSync()

            if (result.isSuccess) {

                // The profile is fetched again so Profile.getServices reflects the new link before
                // the rows are rebuilt. If the fetch fails, the old rows stay as they were.
                Joyple.User.RequestProfile(joypleActivity) { result ->
                    if (!result.isSuccess) {
                        return@RequestProfile
                    }

                    setAccountsInfo()
                }
            } else {
                checkError(result)
            }
        }
    }

    /**
     * Rebuilds both provider lists. It runs through runUIThread because it is also called from the
     * network callback in requestThirdPartyConnect.
     */
    private fun setAccountsInfo() {
        JoypleUtil.runUIThread {
            // Both containers are cleared first, so repeated calls do not stack duplicate rows.
            _layoutConnect?.removeAllViews()
            _layoutAdd?.removeAllViews()
            var isConnected = false
            var isAdded = false
            for (ui in JoypleGameInfoManager.GetInstance().authProviders) {
                val joypleService = Profile.getServices(ui.loginTypeCode)
                // A missing service yields null, which is not equal to 1, so that provider counts
                // as unlinked.
                val isInviewConnected = joypleService?.isConnected == 1
                // valueOf maps a login type code that it does not list to GUEST.
                val type = AuthType.valueOf(ui.loginTypeCode)
                // Each provider sets exactly one of the two flags. For example, Google linked and
                // Apple unlinked sets both, so both lists and labels show. If every provider is
                // linked, the unlinked list and its label are hidden.
                if (isInviewConnected && type != AuthType.GUEST) {
                    isConnected = true
                } else {
                    isAdded = true
                }

                // Called for every provider, GUEST included. addConnectLayout adds no row for
                // GUEST or for any type it does not list.
                addConnectLayout(type)
            }

            // Each list and its heading label share one visibility, so a label never shows above a
            // hidden list.
            _layoutConnect?.visibility = if (isConnected) View.VISIBLE else View.GONE
            _txtAccountSettingConnectLab?.visibility = if (isConnected) View.VISIBLE else View.GONE
            _layoutAdd?.visibility = if (isAdded) View.VISIBLE else View.GONE
            _txtAccountSettingAddLab?.visibility = if (isAdded) View.VISIBLE else View.GONE
        }
    }

    /**
     * Applies theme colours to the fixed labels, divider and scroll background. The provider rows
     * inflated by addConnectLayout are not recoloured here.
     */
    private fun setTheme() {
        val theme = JoypleThemeType.getThemeColors(
            JoypleGameInfoManager.GetInstance().joypleAuthInfo?.theme ?: JoypleThemeType.DARK,
            joypleActivity
        )
        _txtAccountSettingNumLab?.setTextColor(theme.textColor)
        _txtAccountSettingAddLab?.setTextColor(theme.textColor)
        _txtAccountSettingConnectLab?.setTextColor(theme.textColor)
        _txtChangePassword?.setTextColor(theme.textColor)
        _txtUserKey?.setTextColor(theme.textColor)
        _txtUserKeyCopy?.setTextColor(theme.textColor)
        _txtDelete?.setTextColor(theme.textColor)
        _viewAccountSettingDivider?.setBackgroundColor(theme.dividerColor)
        _scrollView?.setBackgroundColor(theme.bgColor)
    }

    /**
     * Shows the duplicate-account prompt built from three localized strings. The confirm button
     * returns the verification JSON to the caller.
     */
    private fun showLinkDialog(jsonObject: JSONObject?) {
        JoypleDialog.Builder(activity).setTitle(
            LanguageDataAdapter.GetInstance()
                .getLocalizeString("alert_duplication_account_head_label_title")
        ).setMainContent(
            """
            
            ${LanguageDataAdapter.GetInstance().getLocalizeString("alert_duplication_account_guide_label_text")}
            ${LanguageDataAdapter.GetInstance().getLocalizeString("alert_duplication_account_select_label_text")}
                         
            ${LanguageDataAdapter.GetInstance().getLocalizeString("alert_duplication_account_small_guide_label_text")}
                         
            """.trimIndent()
        ).setPositiveButton(null) { dialog, which ->
            val intent = Intent()
            // A null jsonObject is sent as an empty string, so "data" is always present in the
            // result intent.
            var data = ""
            if (jsonObject != null) {
                data = jsonObject.toString()
            }
            intent.putExtra("data", data)
            // Result code 15009 signals the link choice to the caller, and then the screen closes.
            setResult(15009, intent)
            finish()
        }.create().show()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun viewInit() {
        // Resets per-screen state so viewInit leaves the same starting state whenever it runs.
        _isSettingFacebook = false
        _scrollView?.setScrollingEnabled(true)

        _txtAccountSettingNumLab?.localText =
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_userkey_label_title")
        _txtAccountSettingAddLab?.localText =
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_link_link_now")
        _txtAccountSettingConnectLab?.localText =
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_link_already_linked")

        var spannable =
            SpannableString(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_copy"))
        // The underline spans the whole localized text (from 0 to its length) with no span flags,
        // so the copy, delete and change-password texts read as links.
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
        _txtUserKeyCopy?.localText = spannable

        spannable =
            SpannableString(LanguageDataAdapter.GetInstance().getLocalizeString("ui_withdraw_withdraw_top_title"))
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
        _txtDelete?.localText = spannable

        spannable =
            SpannableString(LanguageDataAdapter.GetInstance().getLocalizeString("ui_email_change_password"))
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
        _txtChangePassword?.localText = spannable

        // Each control gets both listeners: touch for the colour feedback and click for the
        // action. Because the touch listener returns false, both run.
        _btnUserkeyCopy?.setOnTouchListener(_onTouchListener)
        _btnDelete?.setOnTouchListener(_onTouchListener)
        _txtChangePassword?.setOnTouchListener(_onTouchListener)
        _btnUserkeyCopy?.setOnClickListener(_onClickListener)
        _btnDelete?.setOnClickListener(_onClickListener)
        _txtChangePassword?.setOnClickListener(_onClickListener)
        _txtUserKey?.localText = Profile.loginUserKey
        // Hidden before setAccountsInfo runs, so the link appears only when addConnectLayout finds
        // a linked email account.
        _txtChangePassword?.visibility = View.GONE

        // The rows are built before setTheme, which only colours the fixed views.
        setAccountsInfo()
        setTheme()
    }

    override fun onResume() {
        super.onResume()
        if (_scrollView != null) {
            // Posting the scroll defers it until work already queued on the view has run, and each
            // resume returns the list to the top.
            _scrollView!!.post { _scrollView?.scrollTo(0, 0) }
        }
    }
}
