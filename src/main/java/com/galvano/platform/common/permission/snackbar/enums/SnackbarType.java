/*
 * Enumerates two snackbar size classes. Each one fixes a minimum height, a maximum height and a
 * maximum line count, and exposes them through plain getters.
 */
package com.galvano.platform.common.permission.snackbar.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SnackbarType {
    SINGLE_LINE(48, 48, 1), //Up to one line snackbar
    MULTI_LINE(48, 120, 5); //Up to max line snackbar
    /**
     * Built once from values() when the enum initializes; getEntries hands back this same list, in
     * declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int minHeight;
    private final int maxHeight;
    private final int maxLines;

    SnackbarType(int minHeight, int maxHeight, int maxLines) {
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.maxLines = maxLines;
    }

    @NotNull
    public static EnumEntries<SnackbarType> getEntries() {
        return $ENTRIES;
    }

    public final int getMinHeight() {
        return this.minHeight;
    }

    public final int getMaxHeight() {
        return this.maxHeight;
    }

    public final int getMaxLines() {
        return this.maxLines;
    }
}
