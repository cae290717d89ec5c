/*
 * Shows a sign-in screen with one button per login provider, reveals only the provider rows listed
 * in the game's auth configuration, and reports the login outcome to the hosting activity.
 * onCreateView binds the views and their localized labels, then viewInit attaches one shared click
 * listener and sets up the email login view. A click first calls flagStartSync on the activity,
 * then either switches to the Facebook notice fragment, opens email login, or calls
 * Joyple.Auth.LoginWithType. Results from both the provider logins and the email view go through
 * _authorizationCallback, which clears the sync flag and either finishes with a result code or
 * restores the screen.
 */
package com.galvano.platform.account.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.galvano.platform.Joyple
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.account.ui.custom.LockableScrollView
import com.galvano.platform.account.ui.view.JoypleEmailLoginView
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.MessageUtils

class JoypleLoginFragment(joypleActivity: JoypleActivity) : BaseFragment(joypleActivity, FragmentType.JOYPLE_LOGIN, JR.layout("fragment_joyple_login")) {
    /**
     * Created on the first viewInit and kept afterwards, so later views built by this fragment
     * reuse the same instance and its result listener.
     */
    private var _joypleEmailLoginView : JoypleEmailLoginView? = null

    private var _mainScroll: LockableScrollView? = null
    /**
     * The _layout* fields are whole provider rows that viewInit hides or shows from configuration,
     * while the _btn* fields below are the clickable parts inside them. Email has a button but no
     * row here.
     */
    private var _layoutGoogle: RelativeLayout? = null
    private var _layoutFacebook: RelativeLayout? = null
    private var _layoutVtc: RelativeLayout? = null
    private var _layoutLine: RelativeLayout? = null
    private var _layoutX: RelativeLayout? = null
    private var _layoutDiscord: RelativeLayout? = null
    private var _layoutApple: RelativeLayout? = null
    private var _layoutGuest: RelativeLayout? = null

    private var _btnGoogle: RelativeLayout? = null
    private var _btnFacebook: RelativeLayout? = null
    private var _btnEmail: RelativeLayout? = null
    private var _btnApple: RelativeLayout? = null
    private var _btnVtc: RelativeLayout? = null
    private var _btnLine: RelativeLayout? = null
    private var _btnX: RelativeLayout? = null
    private var _btnDiscord: RelativeLayout? = null
    private var _btnGuest: RelativeLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With no inflated layout the fragment closes itself and returns null, so none of the view
        // lookups below ever run against a missing root.
        if (null == rootView) {
            finish()
            return null
        }
        // A missing id leaves its field null, and every later use of these fields checks for null
        // first.
        _mainScroll = rootView?.findViewById(JR.id("joyple_login_scroll"))
        _layoutGoogle = rootView?.findViewById(JR.id("joyple_login_google_layout"))
        _layoutFacebook = rootView?.findViewById(JR.id("joyple_login_facebook_layout"))
        _layoutApple = rootView?.findViewById(JR.id("joyple_login_apple_layout"))
        _layoutVtc = rootView?.findViewById(JR.id("joyple_login_vtc_layout"))
        _layoutLine = rootView?.findViewById(JR.id("joyple_login_line_layout"))
        _layoutX = rootView?.findViewById(JR.id("joyple_login_x_layout"))
        _layoutDiscord = rootView?.findViewById(JR.id("joyple_login_discord_layout"))
        _layoutGuest = rootView?.findViewById(JR.id("joyple_login_guest_layout"))
        _btnGoogle = rootView?.findViewById(JR.id("joyple_login_google_btn"))
        _btnFacebook = rootView?.findViewById(JR.id("joyple_login_facebook_btn"))
        _btnEmail = rootView?.findViewById(JR.id("joyple_login_email_btn"))
        _btnApple = rootView?.findViewById(JR.id("joyple_login_apple_btn"))
        _btnLine = rootView?.findViewById(JR.id("joyple_login_line_btn"))
        _btnX = rootView?.findViewById(JR.id("joyple_login_x_btn"))
        _btnDiscord = rootView?.findViewById(JR.id("joyple_login_discord_btn"))
        _btnVtc = rootView?.findViewById(JR.id("joyple_login_vtc_btn"))
        _btnGuest = rootView?.findViewById<RelativeLayout>(JR.id("joyple_login_guest_btn"))
        // language
        (rootView?.findViewById<View>(JR.id("joyple_sign_in_google")) as LocalTextView?)
            ?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_google"))
        (rootView?.findViewById<View>(JR.id("joyple_sign_in_facebook")) as LocalTextView?)
            ?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("facebook_sign_in_termination_notice"))
        (rootView?.findViewById<View>(JR.id("joyple_sign_in_email")) as LocalTextView?)
            ?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_email"))
        (rootView?.findViewById<View>(JR.id("joyple_sign_in_apple")) as LocalTextView?)
            ?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_apple"))
        (rootView?.findViewById<View>(JR.id("joyple_sign_in_line")) as LocalTextView?)
            ?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_line"))
        (rootView?.findViewById<View>(JR.id("joyple_sign_in_x")) as LocalTextView?)
            ?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_x"))
        (rootView?.findViewById<View>(JR.id("joyple_sign_in_discord")) as LocalTextView?)
            ?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_discord"))
        (rootView?.findViewById<View>(JR.id("joyple_sign_in_guest")) as LocalTextView?)
            ?.setLocalText(LanguageDataAdapter.GetInstance().getLocalizeString("ui_profile_sign_in_guest"))
        // Must run after the lookups above, because it wires listeners and visibility through the
        // fields they fill.
        viewInit()
        return rootView
    }

    /**
     * One listener serves all nine buttons and picks the action by comparing the clicked view's
     * id. A click is dropped when there is no activity or when flagStartSync returns false.
     */
    private val _onClickListener = View.OnClickListener{v ->
        if (null == activity)  return@OnClickListener
        if (false == flagStartSync())  return@OnClickListener
        val id = v.id
        // The Facebook button never starts a login from this screen. It only switches fragments,
        // so flagEndSync is not called on this path.
        if(_btnFacebook != null && id == _btnFacebook!!.id) {
            // Facebook notice screen; the sync flag is left set here
            this.fragmentSwitch(JoypleFacebookRestrictionFragment(joypleActivity))
            return@OnClickListener
        }
        // The email view takes over the flow, so the sync flag is released at once. The email
        // result arrives later through the listener registered in viewInit.
        if(_btnEmail != null && id == _btnEmail!!.id  ) {
            // email
            _joypleEmailLoginView?.onClickEmail()
            flagEndSync()
            return@OnClickListener
        }
        // For provider logins the sync flag stays set until _authorizationCallback calls
        // flagEndSync.
        if (_btnGoogle != null && id == _btnGoogle!!.id ) {
            // google
            Joyple.Auth.LoginWithType(activity, AuthType.GOOGLE, _authorizationCallback)
            return@OnClickListener
        }
        if (_btnApple != null && id == _btnApple!!.id ) {
            // apple
            Joyple.Auth.LoginWithType(activity, AuthType.APPLE, _authorizationCallback)
            return@OnClickListener
        }
        if (_btnLine != null && id == _btnLine!!.id ) {
            // line
            Joyple.Auth.LoginWithType(activity, AuthType.LINE, _authorizationCallback)
            return@OnClickListener
        }
        if (_btnX != null && id == _btnX!!.id ) {
            // x
            Joyple.Auth.LoginWithType(activity, AuthType.X, _authorizationCallback)
            return@OnClickListener
        }
        if (_btnDiscord != null && id == _btnDiscord!!.id ) {
            // Discord
            Joyple.Auth.LoginWithType(activity, AuthType.DISCORD, _authorizationCallback)
            return@OnClickListener
        }
        if (_btnVtc != null && id == _btnVtc!!.id ) {
            // vtc
            Joyple.Auth.LoginWithType(activity, AuthType.VTC, _authorizationCallback)
            return@OnClickListener
        }
        // Guest login goes through the same LoginWithType call and callback as the social
        // providers.
        if(_btnGuest != null && id == _btnGuest!!.id) {
            // guest
            Joyple.Auth.LoginWithType(activity, AuthType.GUEST, _authorizationCallback)
            return@OnClickListener
        }
    }

    private fun isDuplicateBtn(v: View): Boolean {
        if(null != _btnFacebook && v.id == _btnFacebook!!.id) {
            return false
        }

        if(null != _btnEmail && v.id == _btnEmail!!.id  ) {
            return false
        }

        return !joypleActivity.flagStartSync()
    }


    private val _authorizationCallback =
        IJoypleResultCallback<Void?> { result ->
            flagEndSync()
            if (result.isSuccess) {
                try {
                    // 15010 is the result code this fragment reports to its host on success.
                    setResult(15010)
                    finish()
                } catch (e: Exception) {
                }
            } else {
                // The failure branches touch views, show dialogs and post toasts, so they run on
                // the UI thread.
                JoypleUtil.runUIThread{
                    when (result.errorCode) {
                        -555 -> {
                            // Codes -555, -554, -552, -528 to -531, -104 and -517 all close the
                            // screen the same way. The result is 15012, with the code and message
                            // in the "error_code" and "error_msg" extras. For example, errorCode
                            // -104 sets error_code=-104, setResult(15012, intent), then finish().
                            val intent = Intent()
                            intent.putExtra("error_code", result.errorCode)
                            intent.putExtra("error_msg", result.errorMessage)

                            setResult(15012, intent)
                            finish()
                        }
                        -554 -> {
                            val intent = Intent()
                            intent.putExtra("error_code", result.errorCode)
                            intent.putExtra("error_msg", result.errorMessage)

                            setResult(15012, intent)
                            finish()
                        }
                        -552 -> {
                            val intent = Intent()
                            intent.putExtra("error_code", result.errorCode)
                            intent.putExtra("error_msg", result.errorMessage)

                            setResult(15012, intent)
                            finish()
                        }
                        -551 -> {
                            // For -551 the screen stays open and a localized dialog is shown. This
                            // branch does not call setBtnEnable or setMainVisibility.
                            val dialog = JoypleDialog.Builder(
                                joypleActivity
                            )
                                .setTitle(
                                    LanguageDataAdapter.GetInstance()
                                        .getLocalizeString("alert_duplication_account_head_label_title")
                                )
                                .setMainContent(
                                    LanguageDataAdapter.GetInstance()
                                        .getLocalizeString("alert_custom_tab_not_supported")
                                ).create()
                            dialog.show()
                        }
                        -528, -529, -530, -531 -> {
                            val intent = Intent()
                            intent.putExtra("error_code", result.errorCode)
                            intent.putExtra("error_msg", result.errorMessage)
                            setResult(15012, intent)
                            finish()
                        }
                        -501 -> {
                            // For -501 the buttons and main content are restored with no message,
                            // so the user can pick another provider.
                            setBtnEnable(true)
                            setMainVisibility(View.VISIBLE)
                        }
                        -104 -> {
                            val intent = Intent()
                            intent.putExtra("error_code", result.errorCode)
                            intent.putExtra("error_msg", result.errorMessage)
                            setResult(15012, intent)
                            finish()
                        }
                        -517 -> {
                            val intent = Intent()
                            intent.putExtra("error_code", result.errorCode)
                            intent.putExtra("error_msg", result.errorMessage)
                            setResult(15012, intent)
                            finish()
                        }
                        else -> {
                            // Any code not listed above keeps the user on this screen: buttons
                            // re-enabled, content shown again, and a toast built from the error
                            // code.
                            setBtnEnable(true)
                            setMainVisibility(View.VISIBLE)
                            MessageUtils.showErrorToast(activity, result.errorCode)
                        }
                    }
                }

            }
        }

    /**
     * Applies the same enabled state to every provider button that was found. Rows and the scroll
     * view are not touched.
     */
    private fun setBtnEnable(enable :Boolean) {
        if(_btnGoogle != null) _btnGoogle!!.isEnabled = enable
        if (_btnFacebook != null) _btnFacebook!!.isEnabled = enable
        if (_btnEmail != null) _btnEmail!!.isEnabled = enable
        if (_btnApple != null) _btnApple!!.isEnabled = enable
        if (_btnVtc != null) _btnVtc!!.isEnabled = enable
        if (_btnLine != null) _btnLine!!.isEnabled = enable
        if (_btnX != null) _btnX!!.isEnabled = enable
        if (_btnDiscord != null) _btnDiscord!!.isEnabled = enable
        if(_btnGuest != null) _btnGuest!!.isEnabled = enable
    }

    private fun viewInit() {
        // The same _onClickListener instance is set on each button, so adding a provider means
        // both wiring it here and adding an id branch there.
        if(_btnGoogle != null) _btnGoogle!!.setOnClickListener(_onClickListener)
        if(_btnFacebook != null) _btnFacebook!!.setOnClickListener(_onClickListener)
        if(_btnEmail != null)  _btnEmail!!.setOnClickListener(_onClickListener)
        if(_btnApple != null)  _btnApple!!.setOnClickListener(_onClickListener)
        if(_btnVtc != null) _btnVtc!!.setOnClickListener(_onClickListener)
        if(_btnLine != null)  _btnLine!!.setOnClickListener(_onClickListener)
        if(_btnX != null) _btnX!!.setOnClickListener(_onClickListener)
        if(_btnDiscord != null)  _btnDiscord!!.setOnClickListener(_onClickListener)
        if(_btnGuest != null) _btnGuest!!.setOnClickListener(_onClickListener)
        // Scrolling is turned on each time the view is initialised.
        if (_mainScroll != null) {
            _mainScroll!!.setScrollingEnabled(true)
        }
        // Seven provider rows start hidden. The guest row is left as the layout defines it, and
        // email has no row here.
        if(_layoutGoogle != null) _layoutGoogle!!.visibility = View.GONE
        if (_layoutFacebook != null) _layoutFacebook!!.visibility = View.GONE
        if (_layoutApple != null) _layoutApple!!.visibility = View.GONE
        if (_layoutLine != null) _layoutLine!!.visibility = View.GONE
        if (_layoutX != null) _layoutX!!.visibility = View.GONE
        if (_layoutDiscord != null) _layoutDiscord!!.visibility = View.GONE
        if (_layoutVtc != null) _layoutVtc!!.visibility = View.GONE

        // Only providers listed in the game's configuration become visible. For example, a list of
        // GOOGLE and LINE shows just those two rows. A type with no row here, such as GUEST, only
        // produces a debug log.
        for (authInfo in JoypleGameInfoManager.GetInstance().authProviders) {
            when (authInfo.authType) {
                AuthType.GOOGLE -> if(_layoutGoogle != null) _layoutGoogle!!.visibility = View.VISIBLE
                AuthType.FACEBOOK -> if (_layoutFacebook != null) _layoutFacebook!!.visibility = View.VISIBLE
                AuthType.APPLE -> if (_layoutApple != null) _layoutApple!!.visibility = View.VISIBLE
                AuthType.LINE -> if (_layoutLine != null) _layoutLine!!.visibility = View.VISIBLE
                AuthType.X -> if (_layoutX != null) _layoutX!!.visibility = View.VISIBLE
                AuthType.DISCORD -> if (_layoutDiscord != null) _layoutDiscord!!.visibility = View.VISIBLE
                AuthType.VTC -> if (_layoutVtc != null) _layoutVtc!!.visibility = View.VISIBLE
                else -> JoypleLogger.d("Not Support AuthType: " + authInfo.authType)
            }
        }

        // On later calls the existing email view is only re-bound to the new rootView. Its result
        // listener was set at creation and still forwards to _authorizationCallback.
        if(null != _joypleEmailLoginView) {
            _joypleEmailLoginView!!.init(rootView)
        } else {
            _joypleEmailLoginView = JoypleEmailLoginView(joypleActivity)
            _joypleEmailLoginView!!.init(rootView)
            // Routing email results into _authorizationCallback gives email login the same result
            // codes and error handling as the provider logins.
            _joypleEmailLoginView?.setEmailResultLisener { ret ->
                _authorizationCallback.onResult(ret)
            }
        }
    }


    companion object {
        private const val TAG = "JoypleLoginFragment2"
    }
}
