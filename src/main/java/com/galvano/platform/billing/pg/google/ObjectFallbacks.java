package com.galvano.platform.billing.pg.google;

import java.util.Objects;

/**
 * Static helper for picking a fallback reference; it never returns null.
 */
public final class ObjectFallbacks {
    /**
     * Returns {@code obj} if it is non-null; otherwise returns {@code
     * defaultObj} if it is non-null (as must be specified); otherwise throws
     * {@code NullPointerException}. Code should ensure that {@code
     * defaultObj} is non-null.
     *
     * @param obj the object reference (nullable)
     * @param defaultObj the default object reference (should not be null)
     * @return {@code obj} if not null, else {@code defaultObj}
     * @throws NullPointerException if {@code obj} and {@code defaultObj} are
     *         both null
     */
    public static <T> T firstNonNull(T obj, T defaultObj) {
        if (obj != null) {
            return obj;
        }
        // Reached only when obj is null. The "defaultObj" message tells a caller which argument
        // was missing when both are null.
        return Objects.requireNonNull(defaultObj, "defaultObj");
    }
}
