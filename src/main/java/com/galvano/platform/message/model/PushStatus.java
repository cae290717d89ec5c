/*
 * Maps each push display state to an integer code. The codes are 0, 2 and 3, so ordinal() and
 * getValue() differ for the last two constants.
 */
package com.galvano.platform.message.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PushStatus {
    ShowAndActive(0),
    ShowAndDeactive(2),
    Hide(3);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    PushStatus(int value) {
        this.value = value;
    }

    public static EnumEntries<PushStatus> getEntries() {
        return ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }
}
