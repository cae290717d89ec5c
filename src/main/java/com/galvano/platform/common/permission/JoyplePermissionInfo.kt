/*
 * Holds a permission name together with its status in two read-only properties.
 */
package com.galvano.platform.common.permission

class JoyplePermissionInfo(
    val permissionStatus: PermissionStatus, val permissionName: String
)
