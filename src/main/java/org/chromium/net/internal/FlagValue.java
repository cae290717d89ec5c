/*
 * Holds one flag value as an Object and exposes it through typed getters, each of which first
 * compares the stored value's runtime class with a numeric type code and throws
 * IllegalStateException on a mismatch.
 */
package org.chromium.net.internal;

import androidx.annotation.VisibleForTesting;

import org.chromium.net.internal.com.google.protobuf.zzp;

/**
 * Typed wrapper for a flag value.
 */
public final class FlagValue {
    /**
     * Only the constructors assign it, and primitive arguments are boxed, so new FlagValue(5L)
     * stores a Long and reports type 1.
     */
    private final Object value;

    @VisibleForTesting
    public FlagValue(boolean value) {
        this.value = value;
    }

    /**
     * A plain int argument, as in new FlagValue(5), resolves to this constructor because widening
     * to long is preferred over boxing for the Object overload.
     */
    @VisibleForTesting
    public FlagValue(long value) {
        this.value = value;
    }

    @VisibleForTesting
    public FlagValue(float value) {
        this.value = value;
    }

    @VisibleForTesting
    public FlagValue(Object val) {
        value = val;
    }

    private void checkType(int type) {
        int actualType = getType();
        if (type != actualType) {
            // For example, getString on a Boolean value fails with "as 3, but actual type is 0".
            throw new IllegalStateException(
                    "Attempted to access flag value as " + type + ", but actual type is " + actualType);
        }
    }

    // Type codes: 0 boolean, 1 long, 2 float, 3 string, 4 protobuf value.
    public int getType() {
        if (value instanceof Boolean) {
            return 0;
        } else if (value instanceof Long) {
            return 1;
        } else if (value instanceof Float) {
            return 2;
        } else if (value instanceof String) {
            return 3;
        } else if (value instanceof zzp) {
            return 4;
        } else {
            throw new IllegalStateException("Unexpected flag value type: " + value.getClass().getName());
        }
    }

    public boolean getBoolean() {
        checkType(0);
        return (boolean) value;
    }

    public long getLong() {
        checkType(1);
        return (long) value;
    }

    public float getFloat() {
        checkType(2);
        return (float) value;
    }

    public String getString() {
        checkType(3);
        return (String) value;
    }

    public zzp getBytes() {
        checkType(4);
        return (zzp) value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
