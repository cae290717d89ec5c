/*
 * Lists four email account operations, each tied to a fixed integer code from 11 to 14 that
 * getValue returns.
 */
package com.galvano.platform.account;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EmailOperationType {
    EMAIL_FIND_PASSWD(11),
    EMAIL_DUPLICATE(12),
    EMAIL_CHANGE_PASSWORD(13),
    EMAIL_CHECK_PASSWORD(14);
    
    /**
     * Built once from values(), so getEntries keeps declaration order; reordering the constants
     * changes that order but not their codes.
     */
    private static final EnumEntries<EmailOperationType> entries = EnumEntriesKt.enumEntries(values());
    private final int value;

    private EmailOperationType(int value) {
        this.value = value;
    }

    @NotNull
    public static EnumEntries<EmailOperationType> getEntries() {
        return entries;
    }

    public final int getValue() {
        return this.value;
    }
}
