/*
 * Lists the ad formats, including a NONE value, and exposes them as a cached Kotlin EnumEntries
 * list.
 */
package com.galvano.platform.iaa;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdFormatType {
    NONE,
    REWARDED,
    INTERSTITIAL;

    public static EnumEntries<AdFormatType> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
