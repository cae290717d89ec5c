/*
 * Runs Android runtime-permission flows from one shared instance: direct OS requests, a snackbar
 * prompt, an in-app detail screen, the app settings screen and the exact-alarm screen, and reports
 * each outcome to a JoypleResult callback. Each pending request is a RequestPermission stored in
 * _requestPermission under its requestCode. Results come back either through
 * onRequestPermissionsResult or through activity results whose extras echo that code under
 * PERMISSION_REQUEST_KEY; the entry is looked up, removed and then reported. _permissionFlag,
 * checked and set under _lock, allows only one detail screen to be launched at a time and is
 * cleared when that screen returns. _preShowDetailView, _enableChoiceStr and _settingRequestCode
 * carry state from one step of a flow to the next, and sendPermissionCallback decides whether each
 * status is a success or an error.
 */
package com.galvano.platform.common.permission

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.permission.snackbar.Snackbar
import com.galvano.platform.common.permission.snackbar.SnackbarManager
import com.galvano.platform.common.permission.snackbar.enums.SnackbarType
import com.galvano.platform.common.permission.snackbar.listeners.ActionClickListener
import com.galvano.platform.common.permission.snackbar.listeners.EventListener
import com.galvano.platform.common.permission.ui.PermissionActivity
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtil

import kotlin.jvm.JvmStatic

class JoyplePermissionService {

    companion object {

        /**
         * Class name resolved by reflection with Class.forName each time the detail screen is
         * launched, so renaming or moving PermissionActivity means updating this string.
         */
        const val PERMISSION_ACTIVITY = "com.galvano.platform.common.permission.ui.PermissionActivity"

        private val TAG = JoypleUtil.GetClassTagName(JoyplePermissionService::class.java)
        /**
         * Prepended to the short name produced by getPermissionName; for example "CAMERA" becomes
         * "android.permission.CAMERA" before the platform check.
         */
        const val PERMISSION_PREFIX = "android.permission."
        /**
         * Bundle key for the enableChoice flag passed to the detail screen.
         */
        const val PERMISSION_ENABLE_CHOICE_KEY = "permission_enable_choice"
        /**
         * Bundle key for RequestPermission.isDontShowPermission, passed only when the detail
         * screen opens after an OS denial.
         */
        const val PERMISSION_ENALBE_DONT_SHOW_PERMISSION = "is_dont_show_permission"

        /**
         * Created lazily on first use; every flow started through it shares the mutable fields
         * below.
         */
        @JvmStatic
        val Instance: JoyplePermissionService by lazy { JoyplePermissionService() }

        /**
         * The request code goes out in the detail-screen extras under this key and must come back
         * in the result extras, because the result handlers find the pending entry only by this
         * value.
         */
        const val PERMISSION_REQUEST_KEY = "permission_request_key"
        const val PERMISSIONS_NAME_KEY = "permissions_name_key"
    }

    /**
     * Monitor used only for the check-and-set of _permissionFlag.
     */
    private val _lock = Object()

    /**
     * True from the launch of a detail screen until its activity result arrives; a second launch
     * attempt while it is true returns without opening anything or sending a callback.
     */
    private var _permissionFlag = false

    /**
     * enableChoice from the latest requestPermission call, reused when an OS denial leads on to
     * the detail screen.
     */
    private var _enableChoiceStr = false

    /**
     * Set when the public showDetailPermissionView opens the screen. If the next OS result is a
     * denial and PermissionUtils.isPermissionCheck passes, the flow goes to app settings instead
     * of showing the detail screen again; every denial path clears it.
     */
    private var _preShowDetailView = false

    /**
     * Set by the snackbar action click so the dismissal that follows does not also report
     * SNACKBAR_DISMISSED; onDismissed clears it again.
     */
    private var _snackBarDetailClick = false

    /**
     * When false, the snackbar action reports SNACKBAR_DETAIL instead of opening the detail
     * screen, and an OS denial reports directly instead of opening it.
     */
    var autoOpenPermissionView = true

    /**
     * Pending requests keyed by requestCode; an entry is removed when its final callback is sent,
     * and results carrying codes not in the map are ignored.
     */
    private val _requestPermission = HashMap<Int, RequestPermission?>()

    /**
     * Request code kept when app settings are opened after a repeated denial; the settings result
     * handler looks the entry up by this field rather than by its own requestCode parameter.
     */
    private var _settingRequestCode = -1

    /**
     * Returns true only when the snackbar should be shown. Checks run in order (permission exists
     * per DeviceUtilsManager, a description exists, not already granted), and each failing check
     * sends its own callback before returning false, so the caller must simply stop.
     */
    private fun checkPermissionSnack(
        activity: Activity,
        permission: RuntimePermission,
        callback: (JoypleResult<JoyplePermissionInfo>) -> Unit
    ): Boolean {
        if (!DeviceUtilsManager.isExistPermission(activity, permission.permissionName)) {
            JoypleLogger.d(
                "$TAG ${permission.permissionName} ${JoyplePermissionException.JoyplePermissionExceptionType.PERMISSION_NOT_EXIST.errorMessage}"
            )

            // The only check that also records a status on the RuntimePermission itself.
            permission.status = PermissionStatus.PERMISSION_NOT_EXIST
            sendPermissionCallback(
                PermissionStatus.PERMISSION_NOT_EXIST,
                JoyplePermissionException.JoyplePermissionExceptionType.PERMISSION_NOT_EXIST,
                permission.simplePermissionName,
                callback
            )
            return false
        }

        // Without a description there is no text for the snackbar, so the result is
        // SNACKBAR_NOT_OPEN with NOT_DESC.
        if (!PermissionUtils.existDescription(permission.permission)) {
            JoypleLogger.d("$TAG ${permission.permissionName} ${JoyplePermissionException.JoyplePermissionExceptionType.NOT_DESC.errorMessage}")
            sendPermissionCallback(
                PermissionStatus.SNACKBAR_NOT_OPEN,
                JoyplePermissionException.JoyplePermissionExceptionType.NOT_DESC,
                permission.simplePermissionName,
                callback
            )
            return false
        }

        // An already granted permission also yields SNACKBAR_NOT_OPEN, which
        // sendPermissionCallback reports as an error, with the SNACKBAR_ALREADY_PERMISSION type.
        if (isPermissionGranted(activity, permission.permissionName)) {
            JoypleLogger.d(
                "$TAG ${permission.permissionName} ${JoyplePermissionException.JoyplePermissionExceptionType.SNACKBAR_ALREADY_PERMISSION.errorMessage}"
            )
            sendPermissionCallback(
                PermissionStatus.SNACKBAR_NOT_OPEN,
                JoyplePermissionException.JoyplePermissionExceptionType.SNACKBAR_ALREADY_PERMISSION,
                permission.simplePermissionName,
                callback
            )
            return false
        }
        return true
    }

    /**
     * Gate for requestPermission: returns false after reporting NOT_OPEND for an unknown
     * permission, or a USER_ALLOWED success when it is already allowed, so the OS dialog is shown
     * only for a known permission that is not yet allowed.
     */
    private fun checkRequestPermission(
        permission: RuntimePermission,
        requestPermission: RequestPermission,
        callback: (JoypleResult<JoyplePermissionInfo>) -> Unit
    ): Boolean {
        if (!requestPermission.isExist) {
            sendPermissionCallback(
                PermissionStatus.NOT_OPEND,
                JoyplePermissionException.JoyplePermissionExceptionType.PERMISSION_NOT_EXIST,
                permission.simplePermissionName,
                callback
            )
            return false
        } else if (requestPermission.isAllowed) {
            sendPermissionCallback(
                PermissionStatus.USER_ALLOWED,
                null,
                permission.simplePermissionName,
                callback
            )
            return false
        }
        return true
    }

    /**
     * Keeps the text after the last dot: "android.permission.CAMERA" gives "CAMERA". A string with
     * no dot is returned whole, because lastIndexOf gives -1 and the substring then starts at 0;
     * null gives "".
     */
    private fun getPermissionName(permissionStr: String?): String {

        permissionStr?.let {
            return it.substring(it.lastIndexOf(".") + 1, it.length) ?: ""
        }
        return ""
    }

    /**
     * Wires the snackbar so that a plain dismissal and an action click each end in exactly one
     * callback.
     */
    private fun setSnackListener(
        activity: Activity,
        snackbar: Snackbar,
        runtimePermission: RuntimePermission,
        enableChoice: Boolean,
        callback: (JoypleResult<JoyplePermissionInfo>) -> Unit
    ) {
        snackbar.eventListener(object : EventListener {
            override fun onDismiss(snackbar: Snackbar) {
            }

            // onDismissed is the only lifecycle event that reports anything; the other three
            // overrides are empty.
            override fun onDismissed(snackbar: Snackbar) {
                // An action click sets _snackBarDetailClick, so the dismissal it causes is
                // swallowed once and the click flow reports instead.
                if (_snackBarDetailClick) {
                    _snackBarDetailClick = false
                    return
                }
                sendPermissionCallback(
                    PermissionStatus.SNACKBAR_DISMISSED,
                    null,
                    runtimePermission.simplePermissionName,
                    callback
                )
            }

            override fun onShow(snackbar: Snackbar) {
            }

            override fun onShown(snackbar: Snackbar) {
            }
        })

        snackbar.actionListener(object : ActionClickListener {
            override fun onActionClicked(snackbar: Snackbar) {
                JoypleLogger.v(TAG, "Snackbar autoOpenPermissionView $autoOpenPermissionView")
                _snackBarDetailClick = true

                // Detail Description 을 호출할 수 없으면 요청에 대한 결과를 준다.
                if (!autoOpenPermissionView) {
                    sendPermissionCallback(
                        PermissionStatus.SNACKBAR_DETAIL,
                        null,
                        runtimePermission.simplePermissionName,
                        callback
                    )
                    return
                }

                // The entry is registered before the lock check; if a detail screen is already
                // open it is removed again and the click ends with no callback.
                RequestPermission(activity, runtimePermission, callback).also {
                    _requestPermission[it.requestCode] = it
                    val bundles = Bundle().apply {
                        putInt(PERMISSION_REQUEST_KEY, it.requestCode)
                        putBoolean(PERMISSION_ENABLE_CHOICE_KEY, enableChoice)
                        putString(PERMISSIONS_NAME_KEY, it.requestPermissionWithStr)
                    }
                    // Same check-and-set as in the private showDetailPermissionView, so a snackbar
                    // click cannot open a second detail screen.
                    synchronized(_lock) {
                        if (_permissionFlag) {
                            _requestPermission.remove(it.requestCode)
                            return
                        } else {
                            _permissionFlag = true
                        }
                    }

                    try {
                        // Resolving the class can throw ClassNotFoundException, handled below.
                        val intent = Intent(activity, Class.forName(PERMISSION_ACTIVITY))
                        intent.putExtras(bundles)
                        JoypleProxyActivity.RunJoypleActivity(activity,
                            intent,
                            object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                                override fun onActivityResult(
                                    requestCode: Int,
                                    resultCode: Int,
                                    data: Intent?
                                ) {
                                    // Released on every result, including one with no extras.
                                    _permissionFlag = false

                                    val resultBundle = data?.extras

                                    // With no extras, or a code not in the map, the result is
                                    // dropped without a callback.
                                    resultBundle?.let { bundle ->
                                        if (!_requestPermission.contains(
                                                bundle.getInt(
                                                    PERMISSION_REQUEST_KEY,
                                                    -1
                                                )
                                            )
                                        ) {
                                            return
                                        }
                                        // remove returns the entry, so the callback fires at most
                                        // once; this path always reports DETAIL_VIEW_CLOSE
                                        // whatever resultCode the screen returned.
                                        _requestPermission.remove(bundle.getInt(PERMISSION_REQUEST_KEY, -1))?.let {
                                            sendPermissionCallback(
                                                PermissionStatus.DETAIL_VIEW_CLOSE,
                                                null,
                                                it.requestPermission.simplePermissionName,
                                                callback
                                            )
                                        }
                                    }
                                }
                            })
                    } catch (e: ClassNotFoundException) {
                        // On a missing class the entry is dropped and no callback is sent.
                        _requestPermission.remove(it.requestCode)
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Exact-alarm access is checked through AlarmManager rather than checkSelfPermission. The
     * comparison ignores case but uses the raw input, so only the bare name "SCHEDULE_EXACT_ALARM"
     * takes this branch; a prefixed name goes through the normal check below.
     */
    fun isPermissionGranted(context: Context, permissionStr: String?) : Boolean {

        if (permissionStr.equals("SCHEDULE_EXACT_ALARM", false)) {
            // Before API 31 (S) there is no exact-alarm access to grant, so the result is true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                return alarm.canScheduleExactAlarms()
            } else {
                return true
            }
        }
        // Normalizing first means "CAMERA" and "android.permission.CAMERA" both check
        // "android.permission.CAMERA".
        val permissionName = getPermissionName(permissionStr)
        val permission = PERMISSION_PREFIX + permissionName

        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Handles the result of one single-permission request and picks one of three outcomes:
     * granted, denied again after the detail screen (go to app settings), or a first denial
     * (detail screen or a direct denial callback).
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: String,
        grantResult: Int
    ) {
        // Codes not registered by this service are ignored.
        if (!_requestPermission.contains(requestCode)) {
            return
        }
        val permission = _requestPermission[requestCode]
        // The grant value recorded on the entry decides the branch below.
        permission?.setRequestResult(permissions, grantResult)
        if (permission != null && permission.grantResult == PackageManager.PERMISSION_GRANTED) {
            permission.permissionCallback?.let {
                // 1. OS 팝업에서 확인을 누른 경우(PERMISSION_GRANTED)
                sendPermissionCallback(
                    PermissionStatus.USER_ALLOWED,
                    null,
                    permission.requestPermission.simplePermissionName,
                    it
                )
            }

            // Removed only after the success callback has been sent.
            _requestPermission.remove(permission.requestCode)
        } else if (_preShowDetailView &&
            PermissionUtils.isPermissionCheck(
                activity,
                permission?.dontShowCheckPermission
            )
        ) {
            // 2. 상세 화면 이후 다시 거부된 경우 앱 설정 화면으로 이동한다.
            _preShowDetailView = false
            // Stored because the settings result handler below reads the entry through this field.
            _settingRequestCode = requestCode
            val startPermissionSettingIntent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", activity.packageName, null)
            }
            JoypleProxyActivity.RunJoypleActivity(activity,
                startPermissionSettingIntent,
                object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                    override fun onActivityResult(
                        requestCode: Int,
                        resultCode: Int,
                        data: Intent?
                    ) {
                        // The settings screen returns no grant data, so the outcome comes from
                        // checking the permission again.
                        val permission = _requestPermission[_settingRequestCode]
                        permission?.let {
                            _requestPermission.remove(_settingRequestCode)
                            if (permission.permissionCallback != null) {
                                if (isPermissionGranted(
                                        activity,
                                        it.requestPermission.simplePermissionName
                                    )
                                ) {
                                    sendPermissionCallback(
                                        PermissionStatus.USER_ALLOWED,
                                        null,
                                        it.requestPermission.simplePermissionName,
                                        permission.permissionCallback
                                    )
                                } else {
                                    sendPermissionCallback(
                                        PermissionStatus.USER_DENIED,
                                        JoyplePermissionException.JoyplePermissionExceptionType.USER_DENIED,
                                        it.requestPermission.simplePermissionName,
                                        permission.permissionCallback
                                    )
                                }
                            }
                        }
                    }
                })
        } else { // 3. 첫 OS 팝업에서 거부를 누른 경우
            // Cleared so a later denial is not sent to app settings.
            _preShowDetailView = false
            // The detail screen opens only when auto-open is on and the entry has a description;
            // the entry stays in the map so the detail-screen result can finish it.
            if (autoOpenPermissionView && permission?.existDesc == true) {
                val bundles = Bundle().apply {
                    putInt(PERMISSION_REQUEST_KEY, permission.requestCode)
                    // Reuses enableChoice stored by the requestPermission call that started this
                    // flow.
                    putBoolean(PERMISSION_ENABLE_CHOICE_KEY, _enableChoiceStr)
                    putString(PERMISSIONS_NAME_KEY, permission.requestPermissionWithStr)
                    putBoolean(
                        PERMISSION_ENALBE_DONT_SHOW_PERMISSION,
                        permission.isDontShowPermission
                    )
                }
                // Stores dontShowCheckPermission locally through PermissionUtils before the screen
                // opens.
                PermissionUtils.saveLocalPermissionCheck(
                    activity,
                    permission.dontShowCheckPermission
                )

                // isRequestPermission is true, so closing the screen finishes as a denial outcome
                // instead of DETAIL_VIEW_CLOSE.
                showDetailPermissionView(activity, true, bundles)

            } else {
                // With no detail screen the flow ends here: the entry is removed and
                // USER_DENIED_DONT_ASK or USER_DENIED is sent depending on isDontShowPermission.
                _requestPermission.remove(requestCode)
                permission?.let {
                    it.permissionCallback?.let { callback ->
                        if (it.isDontShowPermission) {
                            sendPermissionCallback(
                                PermissionStatus.USER_DENIED_DONT_ASK,
                                JoyplePermissionException.JoyplePermissionExceptionType.USER_DENIED,
                                it.requestPermission.simplePermissionName,
                                callback
                            )
                        } else {
                            sendPermissionCallback(
                                PermissionStatus.USER_DENIED,
                                JoyplePermissionException.JoyplePermissionExceptionType.USER_DENIED,
                                it.requestPermission.simplePermissionName,
                                callback
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Public entry for one OS permission dialog. The outcome arrives later through the proxy
     * activity and onRequestPermissionsResult, never as a return value.
     */
    fun requestPermission(
        activity: Activity,
        permissionStr: String?,
        enableChoice: Boolean,
        callback: (JoypleResult<JoyplePermissionInfo>) -> Unit
    ) {
        // A RequestPermission is built even when the gate below rejects it; only one that passes
        // is registered.
        val permission = RuntimePermission.getRuntimePermissions(permissionStr)
        val requestPermission = RequestPermission(activity, permission, callback)

        // enum을 통한 permission 존재 검사 및 상태 체크 결과
        if (!checkRequestPermission(permission, requestPermission, callback)) {
            return
        }

        JoypleLogger.d("$TAG RequestPermission : $requestPermission")

        // Kept for the first-denial branch of onRequestPermissionsResult, which may open the
        // detail screen.
        _enableChoiceStr = enableChoice
        // Registered before the dialog so the result handler can find it by requestCode.
        _requestPermission[requestPermission.requestCode] = requestPermission

        // A proxy activity hosts the request; onCreate shows the system dialog with the entry's
        // own requestCode.
        JoypleProxyActivity.RunJoypleActivity(
            activity,
            object : JoypleProxyActivity.ActivityDefaultListener() {
                override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(requestPermission.requestPermissionWithStr),
                        requestPermission.requestCode
                    )
                }

                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                }

                override fun onRequestPermissionsResult(
                    requestCode: Int,
                    permissions: Array<out String>?,
                    grantResults: IntArray?
                ) {

                    // Empty permission or result arrays are reported as NOT_OPEND with
                    // PERMISSION_ERROR.
                    if (permissions.isNullOrEmpty() || grantResults == null || grantResults.isEmpty()) {
                        sendPermissionCallback(
                            PermissionStatus.NOT_OPEND,
                            JoyplePermissionException.JoyplePermissionExceptionType.PERMISSION_ERROR,
                            permission.simplePermissionName,
                            callback
                        )
                    } else {
                        // Only the first permission and result are forwarded, since exactly one
                        // permission was requested.
                        this@JoyplePermissionService.onRequestPermissionsResult(
                            activity, requestCode, permissions[0], grantResults[0]
                        )
                    }
                }
            }
        )
    }

    /**
     * USER_ALLOWED, DETAIL_VIEW_CLOSE, SNACKBAR_DETAIL and SNACKBAR_DISMISSED are successes; every
     * other status is an error. With a null exception type the error carries code -1 and message
     * "", as NOT_OPEND never does but SNACKBAR_NOT_OPEN always does with a type.
     */
    fun sendPermissionCallback(
        status: PermissionStatus,
        joyplePermissionExceptionType: JoyplePermissionException.JoyplePermissionExceptionType?,
        permission: String,
        callback: (JoypleResult<JoyplePermissionInfo>) -> Unit
    ) {
        if (status == PermissionStatus.USER_ALLOWED
            || status == PermissionStatus.DETAIL_VIEW_CLOSE
            || status == PermissionStatus.SNACKBAR_DETAIL
            || status == PermissionStatus.SNACKBAR_DISMISSED
        ) {
            JoypleResult.onSuccess(callback, JoyplePermissionInfo(status, permission))
        } else {
            JoypleResult.onError(
                callback,
                JoyplePermissionInfo(status, permission),
                joyplePermissionExceptionType?.errorCode ?: -1,
                joyplePermissionExceptionType?.errorMessage ?: ""
            )
        }
    }

    /**
     * Normalized like isPermissionGranted, so short and full names give the same answer.
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, permissionStr: String?): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            PERMISSION_PREFIX + getPermissionName(permissionStr)
        )
    }

    /**
     * Below API 31, or when exact alarms are already allowed, success is reported at once;
     * otherwise the system exact-alarm screen for this package opens and access is checked again
     * when it returns.
     */
    fun showAlarmReminderSetting(
        activity: Activity,
        permissionCallback: (JoypleResult<JoyplePermissionInfo>) -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            JoypleResult.onSuccess(permissionCallback, JoyplePermissionInfo(PermissionStatus.USER_ALLOWED, "SCHEDULE_EXACT_ALARM"))
            return
        }

        val alarm = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        if (alarm.canScheduleExactAlarms()) {
            JoypleResult.onSuccess(permissionCallback, JoyplePermissionInfo(PermissionStatus.USER_ALLOWED, "SCHEDULE_EXACT_ALARM"))
            return
        }

        val intent = Intent().apply {
            action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
            data = Uri.fromParts("package", activity.packageName, null)
        }
        JoypleProxyActivity.RunJoypleActivity(activity, intent,
            object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                // resultCode is ignored; only the access state after return counts.
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    val alarm = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    if (alarm.canScheduleExactAlarms()) {
                        sendPermissionCallback(PermissionStatus.USER_ALLOWED, null, "SCHEDULE_EXACT_ALARM", permissionCallback)
                    } else {
                        sendPermissionCallback(PermissionStatus.USER_DENIED,
                            JoyplePermissionException.JoyplePermissionExceptionType.USER_DENIED, "SCHEDULE_EXACT_ALARM", permissionCallback)
                    }
                }
            })
    }

    /**
     * Opens this app's details screen and, on return, reports only from a fresh grant check,
     * ignoring resultCode. Unlike the other flows it neither reads nor writes _requestPermission.
     */
    fun showApplicationDetailSetting(
        activity: Activity,
        permissionStr: String?,
        isDetailView: Boolean,
        permissionCallback: (JoypleResult<JoyplePermissionInfo>) -> Unit
    ) {
        val startPermissionSettingIntent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", activity.packageName, null)
        }
        JoypleProxyActivity.RunJoypleActivity(activity,
            startPermissionSettingIntent,
            object : JoypleProxyActivity.ActivityListenerOnActivityResult() {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    val permission = RuntimePermission.getRuntimePermissions(permissionStr)
                    if (isPermissionGranted(activity, permission.simplePermissionName)) {
                        sendPermissionCallback(
                            PermissionStatus.USER_ALLOWED,
                            null,
                            permission.simplePermissionName,
                            permissionCallback
                        )
                    } else {
                        // isDetailView chooses the denial status: true for USER_DENIED_DONT_ASK,
                        // false for USER_DENIED.
                        val permissionStatus =
                            if (isDetailView) PermissionStatus.USER_DENIED_DONT_ASK else PermissionStatus.USER_DENIED
                        sendPermissionCallback(
                            permissionStatus,
                            JoyplePermissionException.JoyplePermissionExceptionType.USER_DENIED,
                            permission.simplePermissionName,
                            permissionCallback
                        )
                    }
                }
            })
    }

    /**
     * Public entry for the detail screen. It reports PERMISSION_NOT_EXIST or DETAIL_NOT_OPEN at
     * once when the screen cannot open; otherwise the outcome arrives when the screen returns.
     */
    fun showDetailPermissionView(
        activity: Activity,
        permissionStr: String?,
        enableChoice: Boolean,
        permissionCallback: (JoypleResult<JoyplePermissionInfo>) -> Unit
    ) {

        val permission = RuntimePermission.getRuntimePermissions(permissionStr)

        // The RequestPermission is built first to read isExist and existDesc; it is registered
        // only when both pass.
        RequestPermission(activity, permission, permissionCallback).also {

            // Enum 통한 permission 존재 검사
            if (!it.isExist) {
                // Permission이 존재하지 않을 경우 PERMISSION_NOT_EXIST 결과를 보낸다.
                if (it.permissionCallback != null) {
                    sendPermissionCallback(
                        PermissionStatus.PERMISSION_NOT_EXIST,
                        JoyplePermissionException.JoyplePermissionExceptionType.PERMISSION_NOT_EXIST,
                        permission.simplePermissionName,
                        it.permissionCallback
                    )
                }
                return
            } else if (!it.existDesc) {
                val joyplePermissionExceptionType =
                    JoyplePermissionException.JoyplePermissionExceptionType.NOT_DESC

                JoypleLogger.d("$TAG DetailView not open ${joyplePermissionExceptionType.errorMessage}")
                // Description이 없으므로 DETAIL_NOT_OPEN 결과를 보낸다.
                it.permissionCallback?.let { callback ->
                    sendPermissionCallback(
                        status = PermissionStatus.DETAIL_NOT_OPEN,
                        joyplePermissionExceptionType = joyplePermissionExceptionType,
                        permission = permission.simplePermissionName,
                        callback = callback
                    )
                }
                return
            } else {
                _requestPermission[it.requestCode] = it

                val bundles = Bundle().apply {
                    putInt(PERMISSION_REQUEST_KEY, it.requestCode)
                    putBoolean(PERMISSION_ENABLE_CHOICE_KEY, enableChoice)
                    putString(PERMISSIONS_NAME_KEY, it.requestPermissionWithStr)
                }

                // Makes a later OS denial of this permission go to app settings instead of this
                // screen again.
                _preShowDetailView = true
                // isRequestPermission is false, so closing the screen reports DETAIL_VIEW_CLOSE.
                showDetailPermissionView(activity, false, bundles)
            }
        }
    }


    /**
     * Short snackbar; -1L means no custom duration, so LENGTH_SHORT is used.
     */
    fun showPermissionSnack(
        activity: Activity,
        permissionStr: String?,
        enableChoice: Boolean,
        permissionCallback: (JoypleResult<JoyplePermissionInfo>) -> Unit
    ) {
        showPermissionSnack(
            activity,
            permissionStr,
            enableChoice,
            Snackbar.SnackbarDuration.LENGTH_SHORT,
            -1L,
            permissionCallback
        )
    }

    /**
     * Custom-duration snackbar; LENGTH_INDEFINITE is only the fallback used if duration is -1L.
     */
    fun showPermissionSnack(
        activity: Activity,
        permissionStr: String?,
        enableChoice: Boolean,
        duration: Long,
        permissionCallback: (JoypleResult<JoyplePermissionInfo>) -> Unit
    ) {
        showPermissionSnack(
            activity,
            permissionStr,
            enableChoice,
            Snackbar.SnackbarDuration.LENGTH_INDEFINITE,
            duration,
            permissionCallback
        )
    }

    /**
     * Builds and shows the snackbar after checkPermissionSnack passes; the outcome comes later
     * through the listeners set by setSnackListener.
     */
    private fun showPermissionSnack(
        activity: Activity,
        permissionStr: String?,
        enableChoice: Boolean,
        duration: Snackbar.SnackbarDuration,
        customDuration: Long,
        callback: (JoypleResult<JoyplePermissionInfo>) -> Unit
    ) {

        // Normalized before lookup so full and short names map to the same RuntimePermission.
        val permissionStrName = getPermissionName(permissionStr)
        val runtimePermission = RuntimePermission.getRuntimePermissions(permissionStrName)
        // Status reset so a PERMISSION_NOT_EXIST value from an earlier call does not linger.
        runtimePermission.status = PermissionStatus.NONE

        if (!checkPermissionSnack(activity, runtimePermission, callback)) {
            return
        }

        var desc: String
        // Storage permissions get the write-storage text; every other permission gets the account
        // text.
        if (PermissionUtils.isStoragePermission(runtimePermission.permission)) {
            desc = LanguageDataAdapter.GetInstance()
                .getLocalizeString("permission_writestore_simple_desc")
        } else {
            desc = LanguageDataAdapter.GetInstance()
                .getLocalizeString("permission_account_simple_desc")
        }

        val snackbar = Snackbar.with(activity)
            .text(desc)
            .type(SnackbarType.MULTI_LINE)
            .actionLabel(
                LanguageDataAdapter.GetInstance()
                    .getLocalizeString("permission_detail")
            )
            .actionColor(Color.RED)

        // Listeners are attached before the snackbar is shown, so no event is missed.
        setSnackListener(activity, snackbar, runtimePermission, enableChoice, callback)
        // Custom value first, then the -1L marker is replaced by the enum duration: the short
        // overload passes -1L, giving LENGTH_SHORT.
        snackbar.duration(customDuration)
        if (customDuration == -1L) {
            snackbar.duration(duration)
        }
        // Posted to the UI thread so the public overloads can be called from any thread.
        activity.runOnUiThread {
            SnackbarManager.show(snackbar)
        }
    }

    /**
     * Shared launcher for the detail screen; only the first bundle is used. isRequestPermission
     * tells the result handler whether the screen followed an OS denial or a direct request.
     */
    private fun showDetailPermissionView(
        activity: Activity,
        isRequestPermission: Boolean,
        vararg bundles: Bundle
    ) {
        // While one detail screen is open, a second call returns with no screen and no callback.
        synchronized(_lock) {
            if (_permissionFlag) {
                return
            } else {
                _permissionFlag = true
            }
        }
        try {
            Intent(
                activity,
                Class.forName(PERMISSION_ACTIVITY)
            ).also {

                if (bundles.isNotEmpty()) {
                    it.putExtras(bundles[0])
                }

                JoypleProxyActivity.RunJoypleActivity(activity, it, object :
                    JoypleProxyActivity.ActivityListenerOnActivityResult() {

                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        // Released as soon as the screen returns, before the extras are checked.
                        _permissionFlag = false

                        val resultBundle = data?.extras

                        // 상세 설명 페이지 닫은 경우
                        resultBundle?.let { bundle ->
                            if (!_requestPermission.contains(
                                    bundle.getInt(
                                        PERMISSION_REQUEST_KEY,
                                        -1
                                    )
                                )
                            ) {
                                return
                            }
                            // Looked up and then removed, so only one callback is sent for the
                            // code.
                            _requestPermission[bundle.getInt(PERMISSION_REQUEST_KEY, -1)]?.let {

                                _requestPermission.remove(bundle.getInt(PERMISSION_REQUEST_KEY, -1))
                                it.permissionCallback?.let { callback ->

                                    if (isRequestPermission) {
                                        // After an OS denial, isDontShowPermission decides between
                                        // the app-settings path and a plain denial.
                                        if (it.isDontShowPermission) {
                                            // Stored like the settings path in
                                            // onRequestPermissionsResult, though
                                            // showApplicationDetailSetting reports through its own
                                            // callback.
                                            _settingRequestCode =
                                                bundle.getInt(PERMISSION_REQUEST_KEY, -1)
                                            _preShowDetailView = false
                                            // A closed detail view ends the flow with
                                            // USER_DENIED_DONT_ASK instead of opening app
                                            // settings.
                                            if (resultCode == PermissionActivity.DETALVIEW_RESULT_CLOSED) {
                                                _requestPermission.remove(bundle.getInt(PERMISSION_REQUEST_KEY, -1))
                                                sendPermissionCallback(
                                                    PermissionStatus.USER_DENIED_DONT_ASK,
                                                    JoyplePermissionException.JoyplePermissionExceptionType.USER_DENIED,
                                                    it.requestPermission.simplePermissionName,
                                                    callback
                                                )
                                                return
                                            }

                                            // If the screen was not just closed, the check is
                                            // stored and app settings open with isDetailView true,
                                            // so a denial there reports USER_DENIED_DONT_ASK.
                                            PermissionUtils.saveLocalPermissionCheck(
                                                activity,
                                                it.dontShowCheckPermission
                                            )

                                            // Passes the full permission name;
                                            // showApplicationDetailSetting resolves it itself and
                                            // does not use the map, whose entry was already
                                            // removed above.
                                            showApplicationDetailSetting(
                                                activity,
                                                it.requestPermission.permissionName,
                                                true,
                                                callback
                                            )
                                        } else {
                                            // Without the dont-show flag, a closed detail screen
                                            // after a denial ends as a plain USER_DENIED.
                                            _requestPermission.remove(bundle.getInt(PERMISSION_REQUEST_KEY, -1))
                                            sendPermissionCallback(
                                                PermissionStatus.USER_DENIED,
                                                JoyplePermissionException.JoyplePermissionExceptionType.USER_DENIED,
                                                it.requestPermission.simplePermissionName,
                                                callback
                                            )
                                        }
                                    } else {
                                        // A screen opened by the public showDetailPermissionView
                                        // always ends as a DETAIL_VIEW_CLOSE success.
                                        _requestPermission.remove(bundle.getInt(PERMISSION_REQUEST_KEY, -1))
                                        sendPermissionCallback(
                                            PermissionStatus.DETAIL_VIEW_CLOSE,
                                            null,
                                            it.requestPermission.simplePermissionName,
                                            callback
                                        )
                                    }
                                }
                            }
                        }
                    }
                })
            }
        } catch (e: ClassNotFoundException) {
            // A missing class is only printed; no callback is sent.
            e.printStackTrace()
        }
    }
}
