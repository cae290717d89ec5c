/*
 * Hosts the account screens (login, account settings, guest account link and the restriction link
 * flow) in one dimmed window with a title bar, back and close buttons and a slide-out menu.
 * onCreate reads the UI type from the intent extras, inflates the layout with its menu, binds
 * views in viewInit, colors them in setTheme and places the first fragment through setFragment.
 * Fragments call back into fragmentSwitch, fragmentPushBack, fragmentOnStart and fragmentFinish,
 * which keep the title, the buttons and _mainFragmentType in step with the back stack. One click
 * listener serves every button, and a flag taken by onBackPressed and released by fragmentPushBack
 * drops repeated back presses.
 */
package com.galvano.platform.account.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import com.galvano.platform.Joyple
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.JoypleUIType
import com.galvano.platform.account.ui.common.BaseFragment
import com.galvano.platform.account.ui.common.FragmentType
import com.galvano.platform.account.ui.common.JoypleActivity
import com.galvano.platform.account.ui.common.ThemeColors
import com.galvano.platform.account.ui.custom.LocalTextView
import com.galvano.platform.account.ui.custom.SlideMenu
import com.galvano.platform.account.ui.fragment.JoypleAccountSettingFragment
import com.galvano.platform.account.ui.fragment.JoypleDeleteAccountFragment
import com.galvano.platform.account.ui.fragment.JoypleFacebookRestrictionLinkFragment
import com.galvano.platform.account.ui.fragment.JoypleLoginFragment
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.policy.model.JoyplePolicyInfo
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import com.galvano.platform.common.webview.JoypleWebViewManager
import android.os.Bundle

class JoypleMainActivity : JoypleActivity() {
    /**
     * Chosen once in onCreate from the intent extras; setMainTitle reads it to pick between the
     * login and switch-account titles, and fragmentPushBack reads it to decide whether the menu
     * button comes back.
     */
    private var _mainUiType: JoypleUIType = JoypleUIType.LOGIN_UI
    /**
     * Type of the root fragment placed by setFragment; only fragmentSwitch changes it afterwards,
     * and only to the restriction link type, so titles restored after a pop fall back to the root
     * screen's title.
     */
    private var _mainFragmentType: FragmentType = FragmentType.JOYPLE_LOGIN

    /**
     * View fields stay null until viewInit runs; every use goes through a null check or a safe
     * call, so a view missing from the layout is skipped rather than crashing.
     */
    private var _mainBackground: RelativeLayout? = null
    private var _mainLayout: RelativeLayout? = null
    private var _mainTitle: RelativeLayout? = null
    private var _menuBackground: RelativeLayout? = null
    private var _mainTitleDivider: View? = null
    private var _btnBack: RelativeLayout? = null
    private var _btnMenu: RelativeLayout? = null
    private var _btnClose: RelativeLayout? = null
    private var _btnBackImg: ImageView? = null
    private var _btnMenuImg: ImageView? = null
    private var _btnCloseImg: ImageView? = null
    private var _layoutGames: RelativeLayout? = null
    private var _layoutCommunity: RelativeLayout? = null
    private var _layoutGDPR: RelativeLayout? = null
    private var _btnGames: ImageButton? = null
    private var _btnCommunity: ImageButton? = null
    private var _btnHelp: ImageButton? = null
    private var _btnClauses: ImageButton? = null
    private var _btnDelete: ImageButton? = null
    private var _btnGDPR: ImageButton? = null
    private var _txtTitle: LocalTextView? = null
    private var _txtGames: LocalTextView? = null
    private var _txtCommunity: LocalTextView? = null
    private var _txtHelp: LocalTextView? = null
    private var _txtClauses: LocalTextView? = null
    private var _txtDelete: LocalTextView? = null

    /**
     * Wraps the main content and the menu inflated in viewWithCustomMenu; its open state decides
     * whether back and the menu button close it first.
     */
    private var _slidingMenu: SlideMenu? = null

    /**
     * Guards _isBtnSyncLock so flagStartSync's check-and-set happens as one step.
     */
    private val _btnSyncLock = Any()
    /**
     * True from a successful flagStartSync until fragmentPushBack's posted runnable calls
     * flagEndSync; while set, further back presses are ignored.
     */
    private var _isBtnSyncLock = false

    /**
     * Dispatches by comparing the clicked view's id with each bound view's id; fields still null
     * are skipped by their null checks, and the first matching branch handles the click.
     */
    private val _onClickListener = View.OnClickListener { view ->
        val id = view.id
        if (_mainBackground != null && id == _mainBackground!!.id) {
            // A tap on the background outside the inputs only dismisses the soft keyboard.
            hideSoftKeyboard(view)
        } else if (_btnBack != null && id == _btnBack!!.id) {
            fragmentPushBack()
        } else if (_btnMenu != null && id == _btnMenu!!.id) {
            // The menu button toggles: closes the menu when shown, otherwise opens it.
            if (_slidingMenu != null && _slidingMenu!!.isShowMenu) {
                _slidingMenu?.closeMenu() ?: return@OnClickListener
            } else {
                _slidingMenu?.openMenu()
            }
        } else if (_btnGames != null && id == _btnGames!!.id) {
            // The base URL already carries a query string, which is why getUrlWithLanguage appends
            // its language parameter with an ampersand.
            val url = getUrlWithLanguage("http://games.example/?platform=Y")
            val title = LanguageDataAdapter.GetInstance()
                .getLocalizeString("ui_joycitygame_joycitygame_top_title")
            JoypleWebViewManager.GetInstance().showWebView(this@JoypleMainActivity, true, url, title, null)
        } else if (_btnCommunity != null && id == _btnCommunity!!.id) {
            // The community URL is fetched asynchronously; on failure nothing is shown and no
            // error is reported to the user.
            JoypleGameInfoManager.GetInstance()
                .requestCommunityUrl { result: JoypleResult<Any?> ->
                    if (!result.isSuccess()) {
                        return@requestCommunityUrl
                    }
                    Joyple.Common.ShowWebview(this@JoypleMainActivity, result.getContent() as String, null)
                }
        } else if (_btnHelp != null && id == _btnHelp!!.id) {
            var gameNickname = ""
            var gameServerName = ""
            var gameUserData = ""
            // Game nickname, server name and user fields are sent only when the root screen is
            // account settings; from any other screen the three values stay empty strings.
            if (_mainFragmentType == FragmentType.JOYPLE_ACCOUNT_SETTING) {
                gameNickname = JoypleGameInfoManager.GetInstance().customerGameNickName
                gameServerName = JoypleGameInfoManager.GetInstance().customerGameServerName
                gameUserData = JoypleGameInfoManager.GetInstance().customerUserFieldsJson
            }
            JoypleUtils.resetAsyncJoypleUI()
            Joyple.Auth.ShowCustomerServiceByUI(
                this@JoypleMainActivity,
                gameNickname,
                gameServerName,
                gameUserData
            ) { _: JoypleResult<Any?> -> }
        } else if (_btnClauses != null && id == _btnClauses!!.id) {
            // Fetches the policy list asynchronously; a failed request shows an error toast with
            // the result's error code and opens no page.
            Joyple.Common.RequestPolicyInfo(this@JoypleMainActivity,
                com.galvano.platform.common.callback.JoypleCallback { result ->
                    if (!result.isSuccess()) {
                        MessageUtils.showErrorToast(
                            this@JoypleMainActivity,
                            result.getErrorCode()
                        )
                        return@JoypleCallback
                    }
                    // A null content is treated as an empty list, so the loop below simply finds
                    // nothing.
                    val list = result.getContent() as List<JoyplePolicyInfo>?
                    val policyList: List<JoyplePolicyInfo> = list ?: emptyList<JoyplePolicyInfo>()
                    // the last service policy in the list wins
                    var url = ""
                    for (info in policyList) {
                        if (info.type != PolicyType.SERVICE_AD && info.type != PolicyType.SERVICE) {
                            continue
                        }
                        url = info.url
                    }
                    Joyple.Common.ShowWebview(this@JoypleMainActivity, url, null)
                })
        } else if (_btnDelete != null && id == _btnDelete!!.id) {
            // The menu is closed before switching so the delete screen is not covered by it.
            _slidingMenu?.closeMenu()
            fragmentSwitch(JoypleDeleteAccountFragment(this@JoypleMainActivity))
        } else if (_btnClose != null && id == _btnClose!!.id) {
            // The close button acts as back while the restriction screen is on top of the back
            // stack; anywhere else it ends the activity.
            var isFacebookRestrictionLink = false
            val count = _fragmentManager.backStackEntryCount
            if (0 < count) {
                // Back stack entries are named after their FragmentType, which is what lets the
                // name be turned back into a type here and in fragmentPushBack.
                val name = _fragmentManager.getBackStackEntryAt(count - 1).name
                if (name != null && FragmentType.valueOf(name) == FragmentType.JOYPLE_FACEBOOK_RESTRICTION) {
                    isFacebookRestrictionLink = true
                }
            }
            if (isFacebookRestrictionLink) {
                fragmentPushBack()
            } else {
                // 15012 is the same result code fragmentPushBack sets when it finishes the
                // activity from an empty stack.
                setResult(15012)
                finish()
            }
        }
    }

    /**
     * Appends a lang parameter for the five listed language codes; for example "ja" turns the URL
     * into URL + "&lang=ja", while any other or unknown language leaves the URL unchanged.
     */
    private fun getUrlWithLanguage(url: String): String {
        val language = JoypleGameInfoManager.GetInstance().joypleLanguage
        val str = when {
            "ko" == language -> "&lang=ko"
            "en" == language -> "&lang=en"
            "ja" == language -> "&lang=ja"
            "zh" == language -> "&lang=zh"
            "zt" == language -> "&lang=zt"
            else -> ""
        }
        return url + str
    }

    /**
     * Builds a fresh view tree on each read: inflates the main layout, then inflates the menu
     * layout against the slide menu (without attaching it) and hands it to setMenu; it also
     * reassigns _slidingMenu as a side effect, so it must be read once, before viewInit.
     */
    private val viewWithCustomMenu: View
        get() {
            val view = layoutInflater.inflate(JR.layout("joyple_main"), null)
            _slidingMenu = view.findViewById<SlideMenu>(JR.id("joyple_main_base"))
            val menu = layoutInflater.inflate(JR.layout("joyple_menu"), _slidingMenu, false)
            _slidingMenu?.setMenu(menu)
            return view
        }

    /**
     * Each branch records the root fragment type before calling setMainTitle and addFragment, so
     * the title matches the fragment being added; login and switch-account share one fragment and
     * differ only by the title chosen from _mainUiType.
     */
    private fun setFragment(uiType: JoypleUIType) {
        when (uiType) {
            JoypleUIType.LOGIN_UI, JoypleUIType.SWITCH_ACCOUNT_UI -> {
                val fragment: BaseFragment = JoypleLoginFragment(this@JoypleMainActivity)
                _mainFragmentType = fragment.fragmentType
                setMainTitle(_mainFragmentType)
                addFragment(fragment)
            }

            JoypleUIType.ACCOUNT_SETTING_UI -> {
                // Account settings is the screen where the menu button is shown from the start.
                _btnMenu?.visibility = View.VISIBLE
                val fragment: BaseFragment = JoypleAccountSettingFragment(
                    this@JoypleMainActivity,
                    FragmentType.JOYPLE_ACCOUNT_SETTING
                )
                _mainFragmentType = fragment.fragmentType
                setMainTitle(_mainFragmentType)
                addFragment(fragment)
            }

            JoypleUIType.GUEST_ACCOUNT_LINK_UI -> {
                // Guest linking shows the menu but keeps the delete entry and its label hidden.
                _btnMenu?.visibility = View.VISIBLE
                _btnDelete?.visibility = View.GONE
                _txtDelete?.visibility = View.GONE
                val fragment: BaseFragment = JoypleAccountSettingFragment(
                    this@JoypleMainActivity,
                    FragmentType.JOYPLE_GUEST_ACCOUNT_LINK_UI
                )
                _mainFragmentType = fragment.fragmentType
                setMainTitle(_mainFragmentType)
                addFragment(fragment)
            }

            JoypleUIType.FACEBOOK_RESTRICTION_LINK_UI -> {
                // The restriction link screen hides the close button and the menu, leaving no way
                // out through the title bar; INVISIBLE keeps the close button's space in the
                // layout while GONE removes the menu button's.
                _btnClose?.visibility = View.INVISIBLE
                _btnMenu?.visibility = View.GONE
                _btnDelete?.visibility = View.GONE
                _txtDelete?.visibility = View.GONE
                val fragment: BaseFragment = JoypleFacebookRestrictionLinkFragment(
                    this@JoypleMainActivity
                )

                _mainFragmentType = fragment.fragmentType
                setMainTitle(_mainFragmentType)
                addFragment(fragment)
            }

            else -> {}
        }
    }

    /**
     * Maps a fragment type to a localization key and shows the localized text in the title; types
     * not listed fall through with an empty key.
     */
    private fun setMainTitle(fragmentType: FragmentType) {
        var localizeKey = ""
        when (fragmentType) {
            // The login fragment serves both LOGIN_UI and SWITCH_ACCOUNT_UI, so the title depends
            // on the activity's UI type, not on the fragment.
            FragmentType.JOYPLE_LOGIN -> localizeKey =
                if (_mainUiType == JoypleUIType.LOGIN_UI) "ui_login_title" else "ui_switch_account_title"

            FragmentType.JOYPLE_ACCOUNT_SETTING -> localizeKey = "ui_account_settings_title"
            FragmentType.JOYPLE_GUEST_ACCOUNT_LINK_UI -> localizeKey = "ui_link_account_title"
            FragmentType.JOYPLE_REGISTER, FragmentType.JOYPLE_ENROLL -> localizeKey =
                "ui_register_title"

            FragmentType.JOYPLE_FIND_PASSWORD -> localizeKey = "ui_finding_password"
            FragmentType.JOYPLE_CHANGE_PASSWORD, FragmentType.JOYPLE_CHANGE_PASSWORD_CONFIRM -> localizeKey =
                "ui_email_change_password"

            FragmentType.JOYPLE_DELETE_ACCOUNT -> localizeKey = "ui_withdraw_withdraw_top_title"
            FragmentType.JOYPLE_FACEBOOK_RESTRICTION -> localizeKey =
                "facebook_sign_in_termination_title"

            FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK -> localizeKey =
                "facebook_sign_in_termination_link_account_title"

            else -> {}
        }
        val mainTitle = LanguageDataAdapter.GetInstance().getLocalizeString(localizeKey)
        _txtTitle?.setLocalText(mainTitle)
    }

    private fun setTheme() {
        var themeColor: ThemeColors

        // Without auth info the dark theme is used; otherwise the theme stored in the auth info
        // decides the colors and icons.
        if (JoypleGameInfoManager.GetInstance().joypleAuthInfo == null) {
            themeColor = JoypleThemeType.Companion.getThemeColors(JoypleThemeType.DARK, this)
        } else {
            themeColor = JoypleThemeType.Companion.getThemeColors(
                JoypleGameInfoManager.GetInstance().joypleAuthInfo.theme,
                this@JoypleMainActivity
            )
        }

        // Only the title bar, menu background, divider, help and terms texts and the back, close,
        // menu, help and terms icons are themed; other menu items keep their layout styling.
        _mainTitle?.setBackgroundColor(themeColor.titleColor)
        _menuBackground?.setBackgroundColor(themeColor.menuBgColor)
        _mainTitleDivider?.setBackgroundColor(themeColor.dividerColor)
        _txtTitle?.setTextColor(themeColor.textColor)
        _txtHelp?.setTextColor(themeColor.textColor)
        _txtClauses?.setTextColor(themeColor.textColor)
        _btnBackImg?.setBackgroundResource(themeColor.backImage)
        _btnCloseImg?.setBackgroundResource(themeColor.closeImage)
        _btnMenuImg?.setBackgroundResource(themeColor.menuImage)
        _btnHelp?.setBackgroundResource(themeColor.helpImage)
        _btnClauses?.setBackgroundResource(themeColor.clausesImage)
    }

    /**
     * Posts the change to the UI thread, so callers on any thread may use it; it only affects the
     * inner main layout, not the dimmed background.
     */
    override fun setMainVisibility(visible: Int) {
        JoypleUtil.runUIThread(Runnable {
            if (_mainLayout != null) {
                _mainLayout!!.visibility = visible
            }
        })
    }

    /**
     * Exposes the root fragment type tracked in _mainFragmentType, not whatever fragment is
     * currently on top.
     */
    override val mainFragment: FragmentType
        get() = _mainFragmentType

    @SuppressLint("ClickableViewAccessibility")
    private fun viewInit() {
        _mainBackground = findViewById<RelativeLayout>(JR.id("joyple_main_background"))
        if (_mainBackground != null) _mainBackground!!.setOnClickListener(_onClickListener)
        _mainLayout = findViewById<RelativeLayout>(JR.id("joyple_main_layout"))
        _mainTitle = findViewById<RelativeLayout>(JR.id("joyple_main_title_area"))
        _menuBackground = findViewById<RelativeLayout>(JR.id("joyple_menu_main"))
        _mainTitleDivider = findViewById<View>(JR.id("joyple_main_title_line"))
        _btnBack = findViewById<RelativeLayout>(JR.id("joyple_main_pre_btn"))
        if (_btnBack != null) _btnBack!!.setOnClickListener(_onClickListener)
        _btnMenu = findViewById<RelativeLayout>(JR.id("joyple_menu_btn"))
        if (_btnMenu != null) _btnMenu!!.setOnClickListener(_onClickListener)
        _btnClose = findViewById<RelativeLayout>(JR.id("joyple_main_close_btn"))
        if (_btnClose != null) _btnClose!!.setOnClickListener(_onClickListener)
        _btnBackImg = findViewById<ImageView>(JR.id("joyple_main_pre_btn_img"))
        _btnMenuImg = findViewById<ImageView>(JR.id("joyple_menu_btn_img"))
        _btnCloseImg = findViewById<ImageView>(JR.id("joyple_main_close_btn_img"))
        _layoutGames = findViewById<RelativeLayout>(JR.id("joyple_menu_game_layout"))
        _layoutCommunity = findViewById(JR.id("joyple_menu_community_layout"))
        _layoutGDPR = findViewById(JR.id("joyple_menu_gdpr_layout"))
        _btnGames = findViewById<ImageButton>(JR.id("joyple_menu_game_btn"))
        if (_btnGames != null) _btnGames!!.setOnClickListener(_onClickListener)
        _btnCommunity = findViewById<ImageButton>(JR.id("joyple_menu_community_btn"))
        if (_btnCommunity != null) _btnCommunity!!.setOnClickListener(_onClickListener)
        _btnHelp = findViewById<ImageButton>(JR.id("joyple_menu_help_btn"))
        if (_btnHelp != null) _btnHelp!!.setOnClickListener(_onClickListener)
        _btnClauses = findViewById<ImageButton>(JR.id("joyple_menu_clauses_btn"))
        if (_btnClauses != null) _btnClauses!!.setOnClickListener(_onClickListener)
        _btnDelete = findViewById<ImageButton>(JR.id("joyple_menu_delete_btn"))
        if (_btnDelete != null) _btnDelete!!.setOnClickListener(_onClickListener)
        _btnGDPR = findViewById(JR.id("joyple_menu_gdpr_btn"))
        if (_btnGDPR != null) _btnGDPR!!.setOnClickListener(_onClickListener)

        _txtTitle = findViewById(JR.id("joyple_main_title_text"))
        _txtGames = findViewById<LocalTextView>(JR.id("joyple_menu_game_text"))
        _txtCommunity = findViewById(JR.id("joyple_menu_community_text"))
        _txtHelp = findViewById<LocalTextView>(JR.id("joyple_menu_help_text"))
        _txtClauses = findViewById<LocalTextView>(JR.id("joyple_menu_clauses_text"))
        _txtDelete = findViewById<LocalTextView>(JR.id("joyple_menu_delete_text"))

        _txtGames?.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_see_more_galvano_games")
        )
        _txtCommunity?.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_see_more_community")
        )
        _txtHelp?.setLocalText(
            LanguageDataAdapter.GetInstance()
                .getLocalizeString("ui_see_more_game_customer_support")
        )
        _txtClauses?.setLocalText(
            LanguageDataAdapter.GetInstance().getLocalizeString("ui_see_more_term_of_use")
        )
        _txtDelete?.setLocalText(
            LanguageDataAdapter.GetInstance()
                .getLocalizeString("ui_see_more_delete_platform_account")
        )

        // Defaults before any fragment is added: delete entry hidden, back button hidden but
        // keeping its space, games and community entries removed.
        _btnDelete?.visibility = View.GONE
        _txtDelete?.visibility = View.GONE

        _btnBack?.visibility = View.INVISIBLE
        _layoutGames?.visibility = View.GONE
        _layoutCommunity?.visibility = View.GONE

        // The privacy options entry is shown only when Joyple.IAA.IsPrivacyOptionsRequirement()
        // reports it as required.
        _layoutGDPR?.visibility =
            if (Joyple.IAA.IsPrivacyOptionsRequirement()) View.VISIBLE else View.GONE
    }


    /**
     * Returns true to exactly one caller until flagEndSync runs; a second caller in that window
     * gets false.
     */
    override fun flagStartSync(): Boolean {
        synchronized(_btnSyncLock) {
            if (!_isBtnSyncLock) {
                _isBtnSyncLock = true
                return true
            }
        }
        return false
    }

    /**
     * Clears the flag without checking who set it.
     */
    override fun flagEndSync() {
        synchronized(_btnSyncLock) { _isBtnSyncLock = false }
    }

    /**
     * LAYER fragments swap the title bar into back mode: the back button appears and the menu
     * button is hidden while keeping its space; fragmentPushBack undoes this after each pop.
     */
    override fun fragmentOnStart(fragment: BaseFragment) {
        if (fragment.fragmentType.getMenuType() === FragmentType.MenuType.LAYER) {
            _btnBack?.visibility = View.VISIBLE
            _btnMenu?.visibility = View.INVISIBLE
        }
    }

    /**
     * Runs on the UI thread and releases the back-press flag first, so an early return below still
     * leaves the next back press working.
     */
    override fun fragmentPushBack() {
        JoypleUtil.runUIThread(Runnable {
            flagEndSync()
            if (_mainBackground != null) {
                hideSoftKeyboard(_mainBackground!!)
            }
            // An open menu absorbs the back action: it is closed and nothing is popped.
            if (_slidingMenu != null && _slidingMenu!!.isShowMenu) {
                _slidingMenu!!.closeMenu()
                return@Runnable
            }
            val count = _fragmentManager.backStackEntryCount
            // With nothing on the back stack, back ends the activity with result code 15012.
            if (count == 0) {
                setResult(15012)
                finish()
                return@Runnable
            }
            var name = _fragmentManager.getBackStackEntryAt(count - 1).name
            // A missing name is treated like an empty one, and both end the activity the same way
            // as an empty stack.
            if (name == null) {
                name = ""
            }
            if (name.length == 0) {
                setResult(15012)
                finish()
                return@Runnable
            }
            val type = FragmentType.valueOf(name)
            // While the restriction link screen is on top, back does nothing, keeping the user on
            // that screen.
            if (type === FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK) {
                return@Runnable
            }
            // Example: with three entries and a PASS entry on top, popping inclusively to the
            // entry at index 1 removes entries 2 and 1 and leaves one; with a single entry a PASS
            // type still pops only that entry.
            if (1 < count && type.getBackType() === FragmentType.BackType.PASS) {
                // a PASS entry is popped together with the entry beneath it
                val entry = _fragmentManager.getBackStackEntryAt(count - 2)
                _fragmentManager.popBackStack(entry.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                // _mainFragmentType is the root type, so the title returns to the root screen's
                // title rather than to the fragment now on top.
                setMainTitle(_mainFragmentType)
            } else {
                _fragmentManager.popBackStack()
                setMainTitle(_mainFragmentType)
            }
            // Resets the title bar after the pop: back hidden, and the menu shown again only for
            // the two UI types that start with it visible.
            _btnBack?.visibility = View.INVISIBLE
            if (_mainUiType === JoypleUIType.ACCOUNT_SETTING_UI || _mainUiType === JoypleUIType.GUEST_ACCOUNT_LINK_UI) {
                _btnMenu?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Switches first, then titles the bar after the new fragment's type; _mainFragmentType is left
     * as the root type except for the restriction link screen.
     */
    override fun fragmentSwitch(newFragment: BaseFragment) {
        switchFragment(newFragment)
        setMainTitle(newFragment.fragmentType)
        // Entering the restriction link screen records its type, which makes onBackPressed and
        // fragmentPushBack ignore back, and hides the close button.
        if (newFragment.fragmentType === FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK) {
            _mainFragmentType = FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK
            _btnClose?.visibility = View.INVISIBLE
        }
    }

    /**
     * Ends the activity without setting a result.
     */
    override fun fragmentFinish(fragment: BaseFragment) {
        finish()
    }

    /**
     * Ignored entirely on the restriction link screen; elsewhere only the caller that wins
     * flagStartSync starts a pop, and fragmentPushBack releases the flag.
     */
    override fun onBackPressed() {
        if (_mainFragmentType === FragmentType.JOYPLE_FACEBOOK_RESTRICTION_LINK) {
            return
        }
        if (flagStartSync()) {
            fragmentPushBack()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a main context the activity logs and finishes before any window or view setup.
        if (JoypleGameInfoManager.GetInstance().mainContext == null) {
            JoypleLogger.d("JoypleMainActivity2" + "Galvano.getStaticContext() is null")
            finish()
            return
        }

        val window = window
        // A fresh LayoutParams replaces the window's attributes wholesale, setting only the
        // dim-behind flag with half dimming.
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        layoutParams.dimAmount = 0.5f
        window.attributes = layoutParams
        // Pan mode moves the window so a focused input stays visible when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        JoypleUtil.hideSoftHomeKey(window.decorView, window.decorView.systemUiVisibility)

        // The content view comes from viewWithCustomMenu so the slide menu is attached, then the
        // fragment container id is registered for later fragment transactions.
        setContentView(viewWithCustomMenu)
        setContentViewId(JR.id("joyple_main_content"))

        // Without extras, or without the key, the UI type stays LOGIN_UI.
        val extras = intent.extras
        if (extras != null) {
            _mainUiType = JoypleUIType.Companion.valueOf(
                extras.getInt("joyple_main_ui_type", JoypleUIType.LOGIN_UI.loginUIType)
            )
        }
        viewInit()

        // Theme and the first fragment come after viewInit because both write to the bound views.
        setTheme()
        setFragment(_mainUiType)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears MessageUtils state when the activity is destroyed.
        MessageUtils.clear()
    }

    companion object {
        const val TAG: String = "JoypleMainActivity2"
    }
}
