/*
 * Names the two push categories, ad and night, and caches their Kotlin EnumEntries list.
 */
package com.galvano.platform.message.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PushType {
    AD,
    NIGHT;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PushType> getEntries() {
        return ENTRIES;
    }
}
