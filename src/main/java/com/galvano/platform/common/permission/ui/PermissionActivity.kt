/*
 * Shows one explanation screen for a single runtime permission, chosen by the permission name in
 * the launching intent. init looks up the views and resolves the permission into a PermissionData
 * holding its drawable, which is the landscape variant when the device is landscape. It then fills
 * the localized title and descriptions and wires the buttons. init runs from onCreate and again on
 * every configuration change, so rotation rebuilds the content. The screen ends with
 * DETALVIEW_RESULT_OK from the next button or back key, or DETALVIEW_RESULT_CLOSED from the top
 * exit button, handing back the launching intent.
 */
package com.galvano.platform.common.permission.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JR
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.permission.PermissionUtils
import com.galvano.platform.common.permission.RuntimePermission
import com.galvano.platform.common.permission.RuntimePermission.Permission
import com.galvano.platform.common.utils.JoypleUtil

class PermissionActivity : Activity() {
    private lateinit var _txtTitle: TextView
    private lateinit var _content: RelativeLayout
    private lateinit var _btnSetting: RelativeLayout
    private lateinit var _imgSetting: ImageView
    private lateinit var _txtSetting: TextView
    private var _decorView: View? = null
    private lateinit var _btnTopExit: RelativeLayout
    private lateinit var _btnNext: Button
    private var _uiOption = 0
    private var _intent: Intent? = null
    private var _enableChoiceStr = false
    private var _isLandscape = false

    /**
     * Order matters here: _intent must be set before permissionData is read, _isLandscape before
     * the getter picks an image, and _enableChoiceStr before setTitle and setContents build their
     * prefixes.
     */
    private fun init() {
        _intent = intent
        _txtTitle = findViewById(JR.id("txt_title_permission"))!!
        _content = findViewById(JR.id("rl_content_permission"))!!
        _btnSetting = findViewById(JR.id("btn_permission_setting"))!!
        _imgSetting = findViewById(JR.id("img_permission_setting"))!!
        _txtSetting = findViewById(JR.id("txt_permission_setting"))!!
        _txtSetting.text = LanguageDataAdapter.GetInstance().getLocalizeString("permission_setting")
        _btnTopExit = findViewById(JR.id("btn_permission_top_exit"))!!
        _btnNext = findViewById(JR.id("btn_permission_next"))!!
        // A missing intent or extra counts as false.
        _enableChoiceStr = _intent?.getBooleanExtra(PERMISSION_ENABLE_CHOICE_KEY, false) ?: false
        _isLandscape = false

        // When is_dont_show_permission is true, the next button borrows the settings label, but
        // pressing it still only returns DETALVIEW_RESULT_OK.
        if(_intent?.getBooleanExtra("is_dont_show_permission", false) == true)
            _btnNext.text = LanguageDataAdapter.GetInstance().getLocalizeString("permission_setting")
        else
            _btnNext.text = LanguageDataAdapter.GetInstance().getLocalizeString("permission_confirm")
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _isLandscape = true
        }
        // The data is read once and passed to both fillers, so the title and the content always
        // describe the same permission.
        val permissionData = permissionData
        setTitle(permissionData)
        setContents(layoutInflater, permissionData)
        setListener()
    }

    /**
     * Inflates a new detail view on each call. When data is null, the view keeps its layout's
     * default texts and image, but it still replaces the previous content.
     */
    private fun setContents(inflater: LayoutInflater, data: PermissionData?) {
        val layout = JR.layout("joyple_permission_childview")
        val rl = inflater.inflate(layout, null)
        val img = rl.findViewById<ImageView>(JR.id("img_detail_permission"))!!
        val txtDescription1 = rl.findViewById<TextView>(JR.id("txt_description_permission1"))!!
        val txtDescription2 = rl.findViewById<TextView>(JR.id("txt_description_permission2"))!!
        val txtDescriptionDefault = rl.findViewById<TextView>(JR.id("txt_description_permission_default_desc"))!!
        var description1 = ""
        var description2 = ""

        // A bracketed prefix is added only when the language is ko. Its wording depends on the
        // enable-choice extra.
        if(JoypleGameInfoManager.GetInstance().getJoypleLanguage() == "ko")
            description1 += if( _enableChoiceStr ) "[선택] " else "[필수] "

        if (data != null) {
            if (PermissionUtils.isStoragePermission(data.permission)) {
                description1 += LanguageDataAdapter.GetInstance().getLocalizeString("permission_writestore_desc1")
                description2 += LanguageDataAdapter.GetInstance().getLocalizeString("permission_writestore_desc2")
            } else if (data.permission === Permission.READ_PHONE_STATE) {
                description1 += LanguageDataAdapter.GetInstance().getLocalizeString("permission_readphone_desc1")
                description2 += LanguageDataAdapter.GetInstance().getLocalizeString("permission_readphone_desc2")
            }
            txtDescription1.text = description1
            txtDescription2.text = description2
            txtDescriptionDefault.text = LanguageDataAdapter.GetInstance().getLocalizeString("permission_default_desc")
            img.setBackgroundResource(data.imgResId)
        }
        // Clearing first keeps repeated init calls after rotation from stacking detail views.
        _content.removeAllViews()
        _content.addView(rl)
    }

    /**
     * The setting button is driven by raw touches. Down shows the pressed image and text color. Up
     * restores them and opens the system app-details screen for this package, where permissions
     * can be changed. Returning true consumes every event, so no click handling runs on this view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setListener() {
        _btnSetting.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                _imgSetting.setBackgroundResource(JR.drawable("btn_galvano_permission_setting_press"))
                _txtSetting.setTextColor(-0x9300)
            } else if (event.action == MotionEvent.ACTION_UP) {
                _imgSetting.setBackgroundResource(JR.drawable("btn_galvano_permission_setting"))
                _txtSetting.setTextColor(-0x1)
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            true
        }

        // Exit reports DETALVIEW_RESULT_CLOSED with the original intent as result data, so the
        // caller gets its own extras back.
        _btnTopExit.setOnClickListener {
            setResult(DETALVIEW_RESULT_CLOSED, _intent)
            finish()
        }

        _btnNext.setOnClickListener {
            setResult(DETALVIEW_RESULT_OK, _intent)
            finish()
        }
    }

    /**
     * Uses the same prefix rule as the description. With null data the title is only the prefix,
     * or empty outside ko.
     */
    private fun setTitle(data: PermissionData?) {
        var title = ""

        if(JoypleGameInfoManager.GetInstance().getJoypleLanguage() == "ko")
            title += if( _enableChoiceStr ) "[선택] " else "[필수] "

        if (data != null) {
            if (PermissionUtils.isStoragePermission(data.permission)) {
                title += LanguageDataAdapter.GetInstance().getLocalizeString("permission_writestore_title")
            } else if (data.permission === Permission.READ_PHONE_STATE) {
                title += LanguageDataAdapter.GetInstance().getLocalizeString("permission_readphone_title")
            }
        }
        _txtTitle.text = title
    }

    //region permission data 관련
    inner class PermissionData(val permission: Permission, val imgResId: Int)

    /**
     * Maps the intent's permission name to a permission and picks its image according to
     * _isLandscape. Returns null when there are no extras or no name, or when the permission is
     * neither a storage permission nor READ_PHONE_STATE.
     */
    val permissionData: PermissionData?
        get() {
            val bundle = _intent?.extras ?: return null
            val permissionName = bundle.getString(PERMISSIONS_NAME_KEY) ?: return null
            val permission = RuntimePermission.getRuntimePermissions(permissionName).permission
            if (PermissionUtils.isStoragePermission(permission)) {
                val resId = if (_isLandscape) JR.drawable("img_galvano_permission_writestorage_land") else JR.drawable("img_galvano_permission_writestorage")
                return PermissionData(permission, resId)
            } else if (permission === Permission.READ_PHONE_STATE) {
                val resId = if (_isLandscape) JR.drawable("img_galvano_permission_readphone_land") else JR.drawable("img_galvano_permission_readphone")
                return PermissionData(permission, resId)
            }
            return null
        }
    //endregion

    override fun onBackPressed() {
        // Back is reported like the next button, not like the exit button.
        setResult(DETALVIEW_RESULT_OK, _intent)
        super.onBackPressed()
    }

    /**
     * Re-runs init so the title, content and orientation-specific image follow the new
     * configuration. setContentView is not called again, so the same views are looked up once
     * more.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        init()
    }

    //region Activity lifecycle
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = JoypleGameInfoManager.GetInstance().getMainContext();
        // Without the main context, the screen closes before any layout is set, leaving the result
        // unset.
        if (context == null) {
            JoypleLogger.d("$TAG Galvano.getStaticContext() is null")
            finish()
            return
        }
        _decorView = window.decorView
        _uiOption = window.decorView.systemUiVisibility
        // Passes the decor view and its current system UI flags to hideSoftHomeKey before the
        // layout is applied.
        JoypleUtil.hideSoftHomeKey(_decorView, _uiOption)
        setContentView(JR.layout("joyple_permission_main"))
        init()
    }
    //endregion

    companion object {
        private val TAG = JoypleUtil.GetClassTagName(PermissionActivity::class.java)

        /**
         * The value 0 is numerically equal to Activity.RESULT_CANCELED, so callers must compare
         * the result against these constants.
         */
        const val DETALVIEW_RESULT_OK = 0
        const val DETALVIEW_RESULT_CLOSED = 1
        private const val PERMISSIONS_NAME_KEY = "permissions_name_key"
        private const val PERMISSION_ENABLE_CHOICE_KEY = "permission_enable_choice"
    }
}
