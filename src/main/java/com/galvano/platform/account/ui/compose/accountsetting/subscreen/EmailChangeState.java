/*
 * Declares two constants and a getEntries accessor that returns one Kotlin EnumEntries list, built
 * from values() when the enum first loads.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EmailChangeState {
    CheckPw, ChangePW;

    private static final EnumEntries<EmailChangeState> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EmailChangeState> getEntries() {
        return $ENTRIES;
    }
}
