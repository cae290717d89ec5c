/*
 * Declares an empty, non-extendable class with no fields or methods.
 */
package com.galvano.platform.common.permission;

public final class PermissionMarker {
}
