/*
 * Lists the states reported for an in-app update, from availability through download and
 * installation, with a cached entries list.
 */
package com.galvano.platform.inappupdate;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UpdateStatus {
    UPDATE_AVAILABLE,
    UPDATE_NOT_AVAILABLE,
    UPDATE_NOT_AVAILABLE_TYPE,
    DOWNLOADED,
    INSTALLED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<UpdateStatus> getEntries() {
        return ENTRIES;
    }
}
