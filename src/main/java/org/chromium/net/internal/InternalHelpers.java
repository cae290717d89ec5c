/*
 * Declares an empty public final class with no members.
 */
package org.chromium.net.internal;

public final class InternalHelpers {}
