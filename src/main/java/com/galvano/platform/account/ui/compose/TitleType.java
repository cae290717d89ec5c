/*
 * Declares three title constants and exposes them as a Kotlin EnumEntries list built once from
 * values() when the enum loads.
 */
package com.galvano.platform.account.ui.compose;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TitleType {
    None, Back, Menu;

    private static final EnumEntries<TitleType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TitleType> getEntries() {
        return $ENTRIES;
    }
}
