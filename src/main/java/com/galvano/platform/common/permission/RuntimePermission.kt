/*
 * Wraps one Android permission from a fixed enum together with a status, and exposes its full
 * name, a short name and a request code derived from the enum. getRuntimePermissions turns a
 * permission string into a wrapper by matching the text after the last dot against the enum
 * constant names. It falls back to OTHERS when the string is null or matches no constant.
 */
package com.galvano.platform.common.permission

class RuntimePermission(permission: Permission) {
    /**
     * Starts as PermissionStatus.NONE, and nothing in this class changes it afterwards, so callers
     * must update it themselves.
     */
    var status: PermissionStatus
    var permission: Permission

    val permissionName: String
        get() = permission.permissionName

    val requestCode: Int
        get() = permission.requestCode

    /**
     * Returns the text after the last dot of the full name, so "android.permission.CAMERA" gives
     * "CAMERA". A name with no dot, such as the OTHERS entry, is returned whole, because
     * lastIndexOf gives -1 and the substring then starts at 0.
     */
    val simplePermissionName: String
        get() {
            val perm = this.permissionName
            return perm.substring(perm.lastIndexOf(".") + 1, perm.length)
        }

    init {
        this.status = PermissionStatus.NONE
        this.permission = Permission.OTHERS
        this.permission = permission
    }

    /**
     * Id is a per-permission number whose only use here is to derive requestCode. The string is
     * the full permission name exposed through RuntimePermission.
     */
    enum class Permission private constructor(var Id: Int, permissionName: String) {
        READ_PHONE_STATE(1, "android.permission.READ_PHONE_STATE"),
        GET_ACCOUNTS(2, "android.permission.GET_ACCOUNTS"),
        WRITE_EXTERNAL_STORAGE(3, "android.permission.WRITE_EXTERNAL_STORAGE"),
        READ_EXTERNAL_STORAGE(26, "android.permission.READ_EXTERNAL_STORAGE"),

        READ_CALENDAR(4, "android.permission.READ_CALENDAR"),
        WRITE_CALENDAR(5, "android.permission.WRITE_CALENDAR"),

        CAMERA(6, "android.permission.CAMERA"),

        READ_CONTACTS(7, "android.permission.READ_CONTACTS"),
        WRITE_CONTACTS(8, "android.permission.WRITE_CONTACTS"),

        RECORD_AUDIO(9, "android.permission.RECORD_AUDIO"),

        CALL_PHONE(10, "android.permission.CALL_PHONE"),
        READ_CALL_LOG(11, "android.permission.READ_CALL_LOG"),
        WRITE_CALL_LOG(12, "android.permission.WRITE_CALL_LOG"),
        ADD_VOICEMAIL(13, "com.android.voicemail.permission.ADD_VOICEMAIL"),
        USE_SIP(14, "android.permission.USE_SIP"),
        PROCESS_OUTGOING_CALLS(15, "android.permission.PROCESS_OUTGOING_CALLS"),
        BODY_SENSORS(16, "android.permission.BODY_SENSORS"),

        SEND_SMS(17, "android.permission.SEND_SMS"),
        RECEIVE_SMS(18, "android.permission.RECEIVE_SMS"),
        READ_SMS(19, "android.permission.READ_SMS"),
        RECEIVE_WAP_PUSH(20, "android.permission.RECEIVE_WAP_PUSH"),
        RECEIVE_MMS(21, "android.permission.RECEIVE_MMS"),

        POST_NOTIFICATIONS(22, "android.permission.POST_NOTIFICATIONS"),

        READ_MEDIA_IMAGES(23, "android.permission.READ_MEDIA_IMAGES"),
        READ_MEDIA_AUDIO(24, "android.permission.READ_MEDIA_AUDIO"),
        READ_MEDIA_VIDEO(25, "android.permission.READ_MEDIA_VIDEO"),

        OTHERS(99, "NOT FINDED PERMISSION");

        var permissionName: String
        var requestCode: Int

        init {
            this.permissionName = permissionName
            // Request codes are offset by REQUEST_CODE_PERMISSION_BASE, so CAMERA with Id 6 gets
            // 56, READ_EXTERNAL_STORAGE with Id 26 gets 76 and OTHERS gets 149. The Ids are all
            // distinct, so every constant gets its own code.
            this.requestCode = Id + REQUEST_CODE_PERMISSION_BASE
        }
    }

    companion object {
        const val REQUEST_CODE_PERMISSION_BASE = 50

        @JvmStatic
        fun getRuntimePermissions(name: String?): RuntimePermission {
            if (name == null)
                return RuntimePermission(Permission.OTHERS)
            try {
                // Matching uses the enum constant name, not the stored permission string, so any
                // prefix works: "com.android.voicemail.permission.ADD_VOICEMAIL" maps to
                // ADD_VOICEMAIL. A string without a dot is matched whole, and the match is
                // case-sensitive.
                val perm = name.substring(name.lastIndexOf(".") + 1, name.length)
                return RuntimePermission(Permission.valueOf(perm))
            } catch (e: IllegalArgumentException) {
                return RuntimePermission(Permission.OTHERS)
            }

        }
    }
}
