package com.galvano.platform.common.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.text.TextUtils
import com.galvano.platform.Joyple
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtil

/**
 * @set dontShowCheckPermission 사용자가 권한 요청을 거부했다고 SharedPreferences에 이미 저장된 권한 string 설정
 * @set _someExit 권한중 하나라도 androidManifest.xml에 명시되어있지 않은 값이면 false, 존재한다면 true 설정
 * @set _someAllowed 권한중 하나라도 이미 Allow 상태인 권한이 있다면 true 설정
 * @set _needPermission 현재 요청된 권한중 비허용 상태이고, ShowDialog를 통해 요청할 권한 정보 저장 - permString, permInfo
 * @set grantResult onRequestPermission에 대한 결과 정보 저장
 */
class RequestPermission(
    val activity: Activity,
    // 권한 종류
    val requestPermission: RuntimePermission,
    //결과
    val permissionCallback: Function1<JoypleResult<JoyplePermissionInfo>, Unit>?
) {

    companion object {
        private val TAG = JoypleUtil.GetClassTagName(RequestPermission::class.java)
    }

    /**
     * Set to -1 on a denial. A later grant does not reset it.
     */
    var grantResult: Int = 0
    private var _someExit: Boolean = true
    private var _needPermission: MutableMap<String, RuntimePermission> = mutableMapOf()
    var dontShowCheckPermission: String = ""
    private var _someAllowed: Boolean = false
    var existDesc = false

    /**
     * With nothing pending, the code is OTHERS.requestCode. Otherwise it is the requestCode of the
     * last pending entry, and more than one entry adds OTHERS.requestCode + 50. For example, with
     * last code c and OTHERS o, two entries give c + o + 50.
     */
    val requestCode: Int get() {
        var code: Int = RuntimePermission.Permission.OTHERS.requestCode
        for(key in _needPermission.keys){
            val value = _needPermission[key] ?: return code
            code = value.requestCode
        }

        if(_needPermission.size > 1) {
            code += RuntimePermission.Permission.OTHERS.requestCode + 50
        }

        return code
    }
    val requestPermissionWithStr: String get() {
        return requestPermission.permissionName
    }
    /**
     * True only when nothing is pending and the permission was already granted at construction.
     */
    val isAllowed: Boolean get() {
        return if(_needPermission.isNotEmpty()) {
            false
        } else _someAllowed
    }
    val isDontShowPermission: Boolean get() {
        return !TextUtils.isEmpty(dontShowCheckPermission)
    }

    /**
     * A pending permission was found in the manifest, so it counts as existing.
     */
    val isExist: Boolean get() {
        return if (_needPermission.isNotEmpty()) {
            true
        } else _someExit
    }

    /**
     * A result for another permission string only clears dontShowCheckPermission.
     */
    fun setRequestResult(permission: String, grantResult: Int) {
        dontShowCheckPermission = ""
        if(permission == requestPermission.permissionName) {
            if(grantResult == PackageManager.PERMISSION_GRANTED) {
                // 해당 권한 허용됨..
                requestPermission.status = PermissionStatus.USER_ALLOWED

                return
            } else {
                // 해당 권한 거부됨..
                requestPermission.status = PermissionStatus.USER_DENIED

                this.grantResult = -1
                val showReq: Boolean = Joyple.AndroidPermission.ShouldShowRequestPermissionRationale(activity, permission)
                // When no rationale should be shown, the first denial is only recorded. A later
                // such denial sets dontShowCheckPermission.
                if(!PermissionUtils.isDontShowPermission(activity, permission) && !showReq) {
                    // 처음 거부되었을 때 저장하여 이후에는 dontShowCheckPermission 을 설정하도록 한다.
                    PermissionUtils.saveDontShowPermission(activity, permission)
                    return
                }

                if(!showReq) {
                    dontShowCheckPermission = permission
                }
            }
        }
    }

    /**
     * Construction checks the state at once. An already granted or undeclared permission gets its
     * status here; otherwise it is queued in _needPermission.
     */
    init {
        if(PermissionUtils.existDescription(requestPermission.permission)) existDesc = true
        else JoypleLogger.d("$TAG ${requestPermission.permissionName} Not description")

        if(DeviceUtilsManager.isExistPermission(activity, requestPermission.permissionName)) {
            // androidMainfest.xml 파일에 등록된 권한인 경우
            if(Joyple.AndroidPermission.IsPermissionGranted(activity, requestPermission.permissionName)) {
                // 이미 허용된 권한인 경우
                JoypleLogger.d("$TAG ${requestPermission.permissionName} already permission.")
                
                // 상태값 설정
                requestPermission.status = PermissionStatus.USER_ALLOWED
                _someAllowed = true
            } else {
                _needPermission.put(requestPermission.permissionName, requestPermission)
            }
        } else {
            // dangerous 권한이 아니거나 AndroidManifest.xml에 등록되지 않은 권한인 경우
            JoypleLogger.d("$TAG ${requestPermission.permissionName} is not android dangerous permission or not exist AndroidManifest.xml")

            requestPermission.status = PermissionStatus.PERMISSION_NOT_EXIST
            //AndroidManifest.xml에 권한이 허용되지 않은 권한사용여부 체크
            _someExit = false
        }
    }

    /**
     * Lists only the pending permission names; one pending name "a" gives "( a, )".
     */
    override fun toString(): String {
        val joyplePermission = StringBuilder("( ")

        for(key in _needPermission.keys){
            joyplePermission.run {
                append(key).append(",")
            }
        }

        joyplePermission.run {
            append(" )")
        }

        return  joyplePermission.toString()
    }
}
