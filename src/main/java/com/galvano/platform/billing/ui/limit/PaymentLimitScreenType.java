/*
 * Lists three payment-limit screen kinds and exposes them as a Kotlin EnumEntries list built once
 * from values().
 */
package com.galvano.platform.billing.ui.limit;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PaymentLimitScreenType {
    PaymentLimit,
    PaymentLimitCountry,
    Country;

    @NotNull
    public static EnumEntries<PaymentLimitScreenType> getEntries() {
        return ENTRIES;
    }

    /**
     * Built at class initialization, after the enum constants exist; getEntries hands out this one
     * shared list.
     */
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
