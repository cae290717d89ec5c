/*
 * Declares an empty, non-extendable class with no members.
 */
package com.galvano.platform.common.internal;

public final class PlatformInternal {
}
