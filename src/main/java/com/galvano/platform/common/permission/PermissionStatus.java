/*
 * States of a permission request flow, from not opened through user choices to detail-view and
 * snackbar outcomes, with Kotlin EnumEntries access.
 */
package com.galvano.platform.common.permission;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PermissionStatus {
    NONE,
    NOT_OPEND,
    USER_ALLOWED,
    USER_DENIED,
    USER_DENIED_DONT_ASK,
    DETAIL_NOT_OPEN,
    DETAIL_VIEW_CLOSE,
    PERMISSION_VIEW_CLOSE,
    PERMISSION_NOT_EXIST,
    SNACKBAR_DETAIL,
    SNACKBAR_NOT_OPEN,
    SNACKBAR_DISMISSED,
    ;

    /**
     * Created once from values() when the class loads, and returned unchanged by every getEntries
     * call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PermissionStatus> getEntries() {
        return $ENTRIES;
    }
}
